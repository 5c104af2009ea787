package com.garvato.core.im;

import java.io.Serializable;

/**
 * The common base of the IM records (a friend, a group) that lists show together.
 */
public class ImBaseInfo implements Serializable {
}
