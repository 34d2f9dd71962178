package com.telletro.frontkiosk.data.entity

/** Result details of a card transaction (refund callbacks); no caller reads its fields yet. */
class CardResultBean
