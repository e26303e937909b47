/*
 * Declares the start, stop and destroy lifecycle calls for an audio-part controller.
 */
package app.presenter;

public interface AudioPartController {

    void start();

    void stop();

    void destroy();

}
