/*
 * Gson type token that keeps the List<SpecTagInfo> element type past erasure.
 */
package com.telletro.frontkiosk.control.viewmodel

import com.google.gson.reflect.TypeToken
import com.telletro.frontkiosk.data.entity.SpecTagInfo

class SpecTagInfoListTypeToken : TypeToken<List<SpecTagInfo>>()
