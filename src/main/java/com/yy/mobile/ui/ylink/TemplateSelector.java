package com.yy.mobile.ui.ylink;

/**
 * The live-room template chooser that {@link com.yy.mobile.ylink.bridge.coreapi.BasicFunctionApi} hands to
 * plug-in code; nothing in the host reads a member of it.
 */
public class TemplateSelector {
}
