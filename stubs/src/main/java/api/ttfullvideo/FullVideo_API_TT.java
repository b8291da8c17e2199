// Stand-in for the ad SDK's full-screen video API: only its listener type is used.
package api.ttfullvideo;

public class FullVideo_API_TT {
    public interface TTFullVideoListener {
        void onSkippedVideo();

        void onVideoComplete();

        void onObVideoBarClick();

        void onObShow();

        void onObClose();

        void onError(int code, String message);
    }
}
