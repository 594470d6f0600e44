/*
 * Records camera video with microphone audio into a fixed file on external storage, then shows a
 * frame from that file and starts a video playing in a VideoView. The surface callbacks keep
 * surfaceHolder current. The start button opens the camera, previews onto that holder and hands
 * the camera to a MediaRecorder. The stop button tears both down before reading the file back.
 * surfaceDestroyed ends any recording and frees the camera, so start needs a live surface to
 * preview onto.
 */
package com.telrivel.peacantdoctor.base.record;

import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends BaseActivity implements SurfaceHolder.Callback {
    /**
     * Every recording is written to this one path, and the stop handler reads its frame from the
     * same path.
     */
    private static final String videoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/love.mp4";
    private SurfaceHolder surfaceHolder;
    private VideoView videoView;
    private ImageView previewImage;
    private Button startButton, stopButton;
    private MediaRecorder recorder;
    private Camera camera;
    private SurfaceView surfaceView;
    /**
     * Camera.Area coordinates run from -1000 to 1000 across the camera's view, so the rectangle
     * from 200 to 400 is a square below and right of centre; 1000 is the highest weight allowed.
     */
    static ArrayList<Camera.Area> focusAreas = new ArrayList<>();

    static {
        Rect focusRect = new Rect();
        focusRect.set(200, 200, 400, 400);
        focusAreas.add(new Camera.Area(focusRect, 1000));
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_test_record);
        videoView = (VideoView) findViewById(R.id.surface_view);
        previewImage = (ImageView) findViewById(R.id.image);
        startButton = (Button) findViewById(R.id.start);
        stopButton = (Button) findViewById(R.id.stop);
        startButton.setOnClickListener(new TestVideoListener());
        stopButton.setOnClickListener(new TestVideoListener());
        surfaceView = (SurfaceView) findViewById(R.id.camera);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        // SURFACE_TYPE_PUSH_BUFFERS is the surface type that older platform levels require for
        // camera preview.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }


    /**
     * One listener serves both buttons and branches on which view was clicked.
     */
    class TestVideoListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == startButton) {

                // Opens camera id 0 and rotates its preview by 90 degrees to match the portrait
                // orientation that BaseActivity forces.
                camera = Camera.open(0);
                camera.setDisplayOrientation(90);
                Camera.Parameters parameters = camera.getParameters();
                // Takes the sixth supported video size, or the last one if fewer are listed. The
                // same size is used for preview and recording.
                List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
                // getSupportedVideoSizes returns null when video cannot use a size separate from
                // preview, so the preview sizes are used instead.
                if (sizes == null) sizes = parameters.getSupportedPreviewSizes();
                Camera.Size size = sizes.get(Math.min(5, sizes.size() - 1));
                parameters.setPreviewSize(size.width, size.height);
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                parameters.setFocusAreas(focusAreas);
                camera.setParameters(parameters);
                try {
                    camera.setPreviewDisplay(surfaceHolder);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                camera.startPreview();
                recorder = new MediaRecorder();
                // unlock must come before setCamera so that MediaRecorder can take over the camera
                // that is already previewing.
                camera.unlock();
                recorder.setCamera(camera);
                // MediaRecorder needs this order: sources, then output format, then size, encoders
                // and output file, then prepare and start. Calling the setters out of this order
                // throws.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setVideoSize(size.width, size.height);
                // A hint of 90 matches the display rotation, so players show the clip upright.
                recorder.setOrientationHint(90);
                recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setOutputFile(videoPath);
                try {
                    recorder.prepare();
                    recorder.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    recorder.release();
                    recorder = null;
                    releaseCamera();
                }
            }
            // The null check ignores stop taps when no recording is running.
            if (v == stopButton && recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
                releaseCamera();
                // getFrameAtTime with no argument fetches a representative frame of the file just
                // written, for the preview image.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(RecordActivity.this, Uri.fromFile(new File(videoPath)));
                previewImage.setImageBitmap(retriever.getFrameAtTime());
                try {
                    retriever.release();
                } catch (IOException ignored) {
                }
                // Playback uses a fixed network URI, not the file just recorded.
                videoView.setVideoURI(Uri.parse("http://203.0.113.39/love.mp4"));
                videoView.start();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        surfaceHolder = holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clears the view and holder so that a later start has no stale surface to preview onto.
        surfaceView = null;
        surfaceHolder = null;
        if (recorder != null) {
            // stop throws RuntimeException when too little data was captured; the exception is
            // ignored so that release still runs.
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
            }
            recorder.release();
        }
        recorder = null;
        releaseCamera();
    }

    /**
     * A second call does nothing, because camera is nulled after release.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

}
