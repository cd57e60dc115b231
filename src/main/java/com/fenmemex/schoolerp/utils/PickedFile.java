package com.fenmemex.schoolerp.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSource;
import okio.Okio;

/**
 * A file picked with ACTION_GET_CONTENT on an add screen, read whole, and the multipart parts that
 * send it and the screen's text values.
 */
public class PickedFile {
    public String name;
    public byte[] bytes;
    private String type;

    /**
     * Reads the file of an onActivityResult: its bytes, its name (the uri's last path segment) and
     * its type (application/octet-stream when unknown). Null when nothing was picked or it can't
     * be read.
     */
    public static PickedFile read(Activity activity, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        Uri uri = data.getData();
        try (BufferedSource source = Okio.buffer(Okio.source(activity.getContentResolver().openInputStream(uri)))) {
            PickedFile file = new PickedFile();
            file.bytes = source.readByteArray();
            file.name = uri.getLastPathSegment();
            file.type = activity.getContentResolver().getType(uri);
            if (file.type == null) {
                file.type = "application/octet-stream";
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The "file" part.
     */
    public MultipartBody.Part part() {
        return MultipartBody.Part.createFormData("file", name, RequestBody.create(MediaType.parse(type), bytes));
    }

    public static RequestBody textpart(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }
}
