package com.garvato.core.lianmai;

import java.io.Serializable;

/** An answer of the linked-mic service. */
public class LianMaiAppResponse implements Serializable {
}
