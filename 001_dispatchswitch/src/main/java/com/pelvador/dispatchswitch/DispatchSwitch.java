/*
 * Wraps a native dispatch-switch library behind Java native methods: the class loads the shared
 * library when first initialized, each constructor call creates the native counterpart, and
 * finalize releases it. getInstance offers a lazily created shared instance, though the public
 * constructor still allows others. Callers hand over a DispatchSwitchDelegate through SetDelegate
 * and a switching model through Init.
 */
package com.pelvador.dispatchswitch;

public class DispatchSwitch extends JniObject {
    /**
     * Shared instance; stays null until the first getInstance call.
     */
    private static volatile DispatchSwitch mDispatchSwitch = null;

    public static DispatchSwitch getInstance() {
        // Double-checked locking; the field is volatile, so no thread sees a partly built instance.
        if(mDispatchSwitch == null) {
            synchronized (DispatchSwitch.class) {
                if(mDispatchSwitch == null) {
                    // Construction runs NewDispatchSwitch, so through getInstance the native
                    // object is created once, inside the lock.
                    mDispatchSwitch = new DispatchSwitch();
                }
            }
        }
        return mDispatchSwitch;
    }

    public enum PelvaDorDispatchSwitchModel {
        kPelvaDorAutoSwitchOriginalResolutionModel(0),/**< 自动切换原画 */
        kPelvaDorNoSwitchOriginalResolutionModel(1),  /**< 不切换原画 */
        ;

        /**
         * Integer handed across JNI to Init: 0 for automatic and 1 for no original-resolution
         * switching.
         */
        private int _value;
        PelvaDorDispatchSwitchModel(int value) {
            this._value = value;
        }
        public int getValue() {
            return _value;
        }
    }

    /**
     * SetDelegate takes a plain Object, so the compiler does not check that this interface is
     * implemented.
     */
    public interface DispatchSwitchDelegate {
        void OnStartWithUrl(String url, String default_urls);
        void OnDispatchWithUrl(String urls);
        void OnStopPlay();
        void OnSupportResolutions(String resolutions);
        void OnPlayEvent(int event, String message);
        int GetBufferTimeSec();
        String GetDefaultPlayUrls();
        String GetDispatchUrl();
    }

    public DispatchSwitch() {
        // Runs after the static block has loaded the library, so the native method is linked.
        NewDispatchSwitch();
    }

    @Override
    protected void finalize() throws Throwable {
        // Frees the native object at garbage collection, unless DeleteDispatchSwitch already has.
        DeleteDispatchSwitch();
        super.finalize();
    }

    private native void NewDispatchSwitch();

    public native void DeleteDispatchSwitch();

    public native void SetDelegate(Object delegate);

    /**
     * Takes PelvaDorDispatchSwitchModel.getValue(), e.g. 1 for no original-resolution switching.
     */
    public native void Init(int player_switch_model);

    public native int Start(String dispatch_url, String default_urls);

    public native void Stop();

    public native void PushMsgInfo();

    public native void SetPlayEvent(int event, String message);

    public native int SetDispatchData(String body);

    public native String GetOriginalUrl();

    public native void Reset();

    static {
        // Runs at class initialization, before any constructor or native call; a missing library
        // makes initialization fail.
        System.loadLibrary("PelvadorDispatchSwitch");
    }
}
