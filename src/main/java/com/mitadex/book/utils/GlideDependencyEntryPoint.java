package com.mitadex.book.utils;

import app.util2.DeviceConfig;

/**
 * Entry point of the singleton component for code that is not injected: hands out DeviceConfig.
 */
public interface GlideDependencyEntryPoint {
  DeviceConfig deviceConfig();
}
