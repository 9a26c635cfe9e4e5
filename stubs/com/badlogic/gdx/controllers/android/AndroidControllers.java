// Stands in for gdx-controllers' Android backend, which has no 1.9.x release: a device with no pads connected.
package com.badlogic.gdx.controllers.android;

import com.badlogic.gdx.controllers.ControllerManagerStub;

/**
 * The manager Controllers creates by this name on Android.
 */
public class AndroidControllers extends ControllerManagerStub {
}
