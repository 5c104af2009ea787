package com.garvato.core.lianmai;

import java.io.Serializable;

/** The answer of the linked-mic service: its result code and message. */
public class LianMaiAppResponse implements Serializable {
}
