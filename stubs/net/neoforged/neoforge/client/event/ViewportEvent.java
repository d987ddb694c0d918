// Stand-in for NeoForge's ViewportEvent: the camera angles of one frame, which listeners may change.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ViewportEvent extends Event {
    public static class ComputeCameraAngles extends ViewportEvent {
        public float yaw;
        public float pitch;

        public void setYaw(float yaw) { this.yaw = yaw; }

        public void setPitch(float pitch) { this.pitch = pitch; }
    }
}
