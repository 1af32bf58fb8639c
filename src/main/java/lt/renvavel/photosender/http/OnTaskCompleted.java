/*
 * Receives the method path and the raw response text of a finished request.
 */
package lt.renvavel.photosender.http;

public interface OnTaskCompleted {
    void onTaskCompleted(String method, String result);
}
