package com.garvato.core.camera;

import java.io.Serializable;

/** A video the camera screens record or process. */
public class CameraVideoTaskInfo implements Serializable {
}
