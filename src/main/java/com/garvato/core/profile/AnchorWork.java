package com.garvato.core.profile;

import java.io.Serializable;

/** A work an anchor published. */
public class AnchorWork implements Serializable {
}
