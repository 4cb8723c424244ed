// Stands in for the Tapsell SDK's TapsellShowOptions: how a video ad is shown.
package ir.tapsell.sdk;

public class TapsellShowOptions {
    private boolean backDisabled;
    private boolean immersiveMode;
    private int rotationMode;

    public void setBackDisabled(boolean backDisabled) {
        this.backDisabled = backDisabled;
    }

    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    public void setRotationMode(int rotationMode) {
        this.rotationMode = rotationMode;
    }
}
