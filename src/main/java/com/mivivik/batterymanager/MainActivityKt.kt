package com.mivivik.batterymanager

// Debug flag
var g_isDebugMode = false
