/*
 * Declares callbacks for acceleration readings on three axes and shake force.
 */
package com.selviria.photokeyboard;

public interface AccelerometerListener 
{
    public void onAccelerationChanged(float x, float y, float z);
    
    public void onShake(float force);
    
}
