package com.garvato.core.config;

/**
 * The short-video settings from the config server: whether the same-city tab is shown and whether the
 * signed-in user may upload videos.
 */
public class TinyVideoConfigData {
    public boolean showSameCityTab;
    public boolean uploadEnabled;
}
