/*
 * Gson type token that carries the GoodsEntity type for deserialisation.
 */
package com.telletro.frontkiosk.control.viewmodel

import com.evrivex.clientlib.entity.GoodsEntity
import com.google.gson.reflect.TypeToken

class GoodsEntityTypeToken : TypeToken<GoodsEntity>() {
}
