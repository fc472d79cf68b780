/*
 * Runs as a started service that listens to the accelerometer and magnetometer, smooths both
 * readings and turns them into a compass heading in degrees. onStartCommand gets the sensor
 * manager and registers the listener on a background thread. Each event then passes through
 * sensorListener into processEvent, which updates the shared arrays and heading under a lock. The
 * heading goes to a single callback held in the companion object, so that callback is shared by
 * all instances and is registered separately. onDestroy unregisters the listener.
 */
package com.pelroVel.bekind.utils

import android.app.Service
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.IBinder
import com.pelroVel.bekind.callbacks.FloatListener

class MapSensorListener: Service() {
    private var sensorManager: SensorManager? = null
    var heading = 0f
    var accelerometerValues = FloatArray(3)
        private set
    var magneticValues = FloatArray(3)
        private set
    companion object{
        /**
         * Each registration replaces the previous callback rather than adding to it, and passing
         * null stops notifications.
         */
        private var orientationCallback: FloatListener? = null
        fun registerOrientationCallback(callbackListener: FloatListener?) {
            orientationCallback = callbackListener
        }
    }
    /**
     * The service cannot be bound and is used only by starting it.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
    override fun onDestroy() {
        sensorManager?.unregisterListener(sensorListener)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Thread{
            sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
            registerSensors()
        }.start()
        return super.onStartCommand(intent, flags, startId)
    }
    private fun registerSensors() {
        sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.also { accelerometer ->
            sensorManager?.registerListener(sensorListener, accelerometer,SensorManager.SENSOR_DELAY_GAME)
        }
        sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)?.also { magneticField ->
            sensorManager?.registerListener(sensorListener,magneticField,SensorManager.SENSOR_DELAY_GAME)
        }
    }
    private val sensorListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {
            if(event?.values?.get(0) != 0f && event?.values?.get(1) != 0f && event?.values?.get(2) != 0f) {//only readings without a zero axis are processed
                processEvent(event)
            }
        }
        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) { }
    }

    /**
     * Each reading moves the filtered value 3% toward the new sample: a stored 0 and a reading of
     * 10 give 0.3, and repeated readings of 10 converge on 10.
     */
    private fun processEvent(event: SensorEvent?) {
        synchronized(this) {
            //low-pass filter accelerometer readings
            if (event != null && event.sensor != null && event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues[0] = accelerometerValues[0] * 0.97f + event.values[0] * (1 - 0.97f)
                accelerometerValues[1] = accelerometerValues[1] * 0.97f + event.values[1] * (1 - 0.97f)
                accelerometerValues[2] = accelerometerValues[2] * 0.97f + event.values[2] * (1 - 0.97f)
            }
            //low-pass filter magnetic field readings
            if (event != null && event.sensor != null && event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticValues[0] = magneticValues[0] * 0.97f + event.values[0] * (1 - 0.97f)
                magneticValues[1] = magneticValues[1] * 0.97f + event.values[1] * (1 - 0.97f)
                magneticValues[2] = magneticValues[2] * 0.97f + event.values[2] * (1 - 0.97f)
            }
            val r = FloatArray(9)
            // getRotationMatrix returns false while the filtered gravity is too weak, as it is
            // from the zero start values, so no heading is produced until the accelerometer
            // average builds up.
            if (SensorManager.getRotationMatrix(r, FloatArray(9), accelerometerValues, magneticValues)) {
                val orientation = FloatArray(3)
                SensorManager.getOrientation(r, orientation)
                //this is the azimuth in degrees
                heading = Math.toDegrees(orientation[0].toDouble()).toFloat()
                // Maps the azimuth from -180..180 to 0..360, so -90 becomes 270 and 45 stays 45.
                heading = (heading + 360) % 360
                // The callback fires only when the integer part of the heading differs from
                // Helper.selectedIndex.
                if(Helper.selectedIndex != heading.toInt() && orientationCallback != null){
                    orientationCallback?.onFloatChanged(heading)
                }
            }
        }
    }
}
