package com.garvato.core.mobilelive;

import java.io.Serializable;

/** The singing (descant) part of a mobile live show. */
public class DescantLiveInfo implements Serializable {
}
