/*
 * Receives the answer to one permission request; exactly one method runs per answer.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.permissions;

public interface PermissionCallback {

    void onGranted();

    void onDenied();
}
