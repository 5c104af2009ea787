package com.garvato.core.discoveryidol.entity;

import java.io.Serializable;

/** An idol the discovery page presents. */
public class DiscoveryIdolInfo implements Serializable {
}
