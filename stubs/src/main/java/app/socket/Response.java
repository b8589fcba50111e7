// Stand-in for the ad SDK's server-answer callback.
package app.socket;

public interface Response {
    void onResponseObtained(Object obj, int requestCode, boolean cache);

    void onErrorObtained(String error, int requestCode);
}
