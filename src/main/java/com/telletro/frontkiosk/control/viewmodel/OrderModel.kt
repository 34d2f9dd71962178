package com.telletro.frontkiosk.control.viewmodel

/**
 * Private const, so this tag is visible only within this file.
 */
private const val TAG = "OrderMainModel"
