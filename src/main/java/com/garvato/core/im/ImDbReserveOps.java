package com.garvato.core.im;

/** The reserved part of the IM database; it holds no operation yet. */
public interface ImDbReserveOps {
}
