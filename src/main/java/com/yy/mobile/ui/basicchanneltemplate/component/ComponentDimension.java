/*
 * Mutable holder of a component's integer width and height and float x and y, all public fields
 * with no checks.
 */
package com.yy.mobile.ui.basicchanneltemplate.component;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class ComponentDimension {
    public int width;
    public int height;
    public float x;
    public float y;

    public ComponentDimension() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
