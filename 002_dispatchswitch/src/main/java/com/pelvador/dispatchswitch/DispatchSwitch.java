/*
 * Wraps a native dispatch-switch library in a Java object. The static block loads the library only
 * when a config flag allows it. Each constructor call runs native setup, and finalize runs the
 * matching native teardown. getInstance hands out one shared, lazily built instance, but the
 * public constructor still allows others. Callers pass a DispatchSwitchDelegate through
 * SetDelegate and pick a mode integer for Init.
 */
package com.pelvador.dispatchswitch;

public class DispatchSwitch extends JniObject{

    static {
        // When canLoadNativeSo is false nothing is loaded, so a later call to any native method
        // throws UnsatisfiedLinkError, including the one in the constructor.
        if(DispatchSwitchConfig.canLoadNativeSo){
            System.loadLibrary("PelvadorDispatchSwitch");
        }
    }

    /**
     * 代理接口回调内容
     */
    public interface DispatchSwitchDelegate {
        void OnStartWithUrl(String new_url,String backup_url);    //直播开始
        void OnStopPlay();         //直播停止
        void OnDispatchWithUrl(String newPlayUrl);
        void OnSupportResolutions(String resolutions);
        void OnPlayEvent(int event, String msg);
        int GetBufferTimeSec();
        String GetDefaultPlayUrls();
        String GetDispatchUrl();
    }

    /**
     * 调度切换模式
     */
    public enum PelvaDorDispatchSwitchModel{
        kPelvaDorAutoSwitchOriginalResolutionModel(0),     // 跟随系统智能切换，开播时原画分辨率
        kPelvaDorNoSwitchOriginalResolutionModel(1);      //不跟随系统切换，开播时原画分辨率

        /**
         * The integer code that getValue exposes for Init, for example 1 for the no-switch model.
         */
        private int _value;
        private PelvaDorDispatchSwitchModel(int value){
            _value=value;
        }
        public int getValue(){
            return _value;
        }
    }

    private static volatile DispatchSwitch mDispatchSwitch = null;
    public static DispatchSwitch getInstance(){
        // Double-checked lazy init; the field is volatile, so no thread sees a partly built instance.
        if(mDispatchSwitch == null){
            synchronized (DispatchSwitch.class){
                if(mDispatchSwitch == null){
                    mDispatchSwitch = new DispatchSwitch();
                }
            }
        }
        return mDispatchSwitch;
    }

    public DispatchSwitch() {
        // Runs for every construction, including any made outside getInstance.
        NewDispatchSwitch();
    }

    @Override
    protected void finalize() throws Throwable {
        // The native teardown runs before the superclass finalizer.
        DeleteDispatchSwitch();
        super.finalize();
    }

    //-----------------------------------------------------------------------
    //--- API EXPORT TO JAVA
    private native void NewDispatchSwitch();
    public native void DeleteDispatchSwitch();
    /**
     * The parameter is a plain Object, so the compiler does not require a DispatchSwitchDelegate
     * here.
     */
    public native void SetDelegate(Object delegate);
    /**
     * Takes a PelvaDorDispatchSwitchModel value from getValue(), 0 or 1.
     */
    public native void Init(int model);
    public native int Start(String cur_url, String default_url, String dispatch_url);
    public native void Stop();
    public native void PushMsgInfo();
    public native void SetPlayEvent(int eventId, String eventMsg);
    public native int SetDispatchData(String data);
    public native String GetOriginalUrl();
    public native void Reset();
}
