package com.telletro.frontkiosk.ui.page.order.home

/**
 * Declaration order sets ordinals: None 0, Processing 1, Success 2, Failed 3.
 */
enum class PayStage {
   None, Processing, Success, Failed
}
