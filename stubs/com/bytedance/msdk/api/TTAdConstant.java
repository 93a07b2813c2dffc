// Stand-in for the mediation ad SDK's constants: only the scene type that the SDK's show calls take.
package com.bytedance.msdk.api;

public class TTAdConstant {

    /**
     * Show scene of a full-screen or reward video; the stand-in only hands it on.
     */
    public enum GroMoreRitScenes {
        CUSTOMIZE_SCENES
    }
}
