/*
 * Helpers for Android screens: network checks, a private "UserInfo" SharedPreferences store,
 * PBKDF2 password hashing, progress widgets, a date picker that fills an EditText, and device
 * identifiers. The only state shared between calls is mProgress, which createProgressDialog uses
 * to close the dialog it made last time before it makes a new one. PingTest runs on a background
 * thread and uses the outer isAlpha and isOnline to pick how a host is checked.
 */
package com.lannera.romanticstatus.Common;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.lannera.romanticstatus.encrypt.MCrypt_Out;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Common {
    String tag = "json_req";
    ProgressDialog pDialog;
    ProgressDialog mProgress;

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then gives null,
     * or when that network is not yet connected.
     */
    public boolean isConnected(Context ct) {
        ConnectivityManager cm = (ConnectivityManager) ct.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }


    /**
     * Scans every stored entry for an exact key match. It returns the value with the type it was
     * saved as (String, Integer, Long, Float or Boolean), or null when the key is absent, so
     * callers must cast.
     */
    public Object getPreferenceValue(Context ct, String key) {
        SharedPreferences sharedPreferences = ct.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        Map<String, ?> allEntries = sharedPreferences.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            if (entry.getKey().equals(key)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Only String, Integer, Long, Float and Boolean values are written. Any other type, or null,
     * still commits but stores nothing and leaves an existing value under that key unchanged.
     */
    public void setPreferenceValue(Context ct, String Key, Object value) {
        SharedPreferences sharedPref = ct.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        if (value instanceof String) {
            editor.putString(Key, value.toString());
        }
        if (value instanceof Integer) {
            editor.putInt(Key, (Integer) value);
        }
        if (value instanceof Long) {
            editor.putLong(Key, (Long) value);
        }
        if (value instanceof Float) {
            editor.putFloat(Key, (Float) value);
        }
        if (value instanceof Boolean) {
            editor.putBoolean(Key, (Boolean) value);
        }
        // commit writes synchronously, so getPreferenceValue sees the new value as soon as this
        // returns.
        editor.commit();
    }

    // The password is kept only as a salted PBKDF2 hash, "salt:hash" in hex, never as plain text.
    public String hashPassword(String password) throws GeneralSecurityException {
        // A new random salt on each call means the same password gives a different string every
        // time, so a check must reuse the salt stored before the colon.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
        byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        return MCrypt_Out.bytesToHex(salt) + ":" + MCrypt_Out.bytesToHex(hash);
    }

    /**
     * Removing a key that is not stored leaves the file unchanged; commit blocks until the write
     * is done.
     */
    public void RemovePrefrenceValue(Context ct, String Key) {
        SharedPreferences prefs = ct.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        prefs.edit().remove(Key).commit();
    }

    public boolean isAlpha(String name) {
        char[] chars = name.toCharArray();

        for (char c : chars) {
            if (!Character.isLetter(c)) {
                return false;
            }
        }

        return true;
    }


    /**
     * Blocking network call, so it must run off the main thread. Only status 200 counts as online,
     * and any exception, including a failed connect, returns false.
     */
    public boolean isOnline(URL line) {
        int code = 0;
        try {
            HttpURLConnection connection = (HttpURLConnection) line.openConnection();
            code = connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return code == 200;
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void showProgress(final ProgressBar mProgressView, final boolean show) {

        if (show) {
            mProgressView.setVisibility(View.VISIBLE);

        } else {
            // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
            mProgressView.setVisibility(View.GONE);

        }
    }


    /**
     * The returned dialog is not shown; the caller must call show(). Dismissing the previous one
     * first keeps at most one dialog from this instance on screen.
     */
    public ProgressDialog createProgressDialog(Context ct) {
        ProgressDialog mProgressDialog;
        if (mProgress != null) {
            if (mProgress.isShowing()) {
                mProgress.dismiss();
            }
        }

        mProgressDialog = new ProgressDialog(ct);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgress = mProgressDialog;
        return mProgressDialog;
    }

    /**
     * onPreExecute shows a cancelable dialog on the UI thread, doInBackground checks the host, and
     * onPostExecute closes the dialog.
     */
    private class PingTest extends AsyncTask<String, Void, Boolean> {
        String str1Ip = "";
        Context ct;

        private ProgressDialog pDialog;

        PingTest(Context ct) {
            this.ct = ct;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            pDialog = new ProgressDialog(ct);
            pDialog.setMessage("Checking Ip ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... ip) {
            Boolean result = false;
            // This read is outside the try, so execute must be given the host as its first
            // argument or the task throws.
            str1Ip = ip[0];
            try {
                // Hosts that are not all letters, such as dotted IPs, are tested with an HTTP
                // request to a login endpoint on that host. All-letter names are resolved and
                // checked with isReachable, with a 1000 ms timeout.
                if (!isAlpha(str1Ip)) {
                    return isOnline(new URL("http://" + str1Ip + "/ws_bom/apiLogin.php?asccode=95175&username=demo_user&password=YOUR_PASSWORD"));
                } else {
                    InetAddress inetAddr = InetAddress.getByName(str1Ip);
                    return inetAddr.isReachable(1000);
                }
            } catch (UnknownHostException e) {
                Log.e("Unknownhostexception", ":(");
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("IOException", ":(");
                e.printStackTrace();
            } catch (Exception e) {
                Log.e("Exception", ":(");
                e.printStackTrace();
            }
            // Reached only after one of the catches, so any failure reports false.
            return result;
        }

        @Override
        protected void onPostExecute(Boolean resultJson) {
            super.onPostExecute(resultJson);
            pDialog.dismiss();

        }
    }






    /**
     * The dialog opens on today's date. Calendar.MONTH is 0-based, which is the same convention
     * DatePickerDialog expects.
     */
    public void datePicker(Activity context, final EditText editText) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        {
            DatePickerDialog datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                public String day,month;

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Zero padding keeps the text at a fixed yyyy-MM-dd width: day 5 becomes "05".
                    if (dayOfMonth < 10) {
                        day = "0" + String.valueOf(dayOfMonth);
                    } else {
                        day = String.valueOf(dayOfMonth);
                    }
                    // monthOfYear is 0-based, so values 0 to 8 become "01" to "09". For example, 8
                    // gives "09" and 9 gives "10".
                    if (monthOfYear < 9) {
                        month = "0" + (String.valueOf(monthOfYear + 1));
                    } else {
                        month = String.valueOf(monthOfYear + 1);
                    }
                    editText.setText(year + "-"+ month + "-" + day );
                }
            }, year, month, day);
            datePicker.show();
        }

    }


    /**
     * Below Android 6.0 the address comes from WifiManager. From 6.0 on it is built from the wlan0
     * interface's hardware bytes. An empty string means wlan0 has no hardware address. The fixed
     * fallback is returned when no wlan0 exists or any exception is thrown.
     */
    public String getMacAddress(Activity context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                return wifiManager.getConnectionInfo().getMacAddress();
            } else {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder macAddress = new StringBuilder();
                    for (byte b : macBytes) {
                        // Masking with 0xFF turns the signed byte into 0 to 255, so byte -86
                        // prints as "aa". Each byte adds a trailing colon.
                        macAddress.append(String.format("%02x:", b & 0xFF));
                    }
                    // Drops the last colon, for example "aa:bb:" becomes "aa:bb". The length check
                    // covers an empty byte array.
                    if (macAddress.length() > 0) {
                        macAddress.deleteCharAt(macAddress.length() - 1);
                    }
                    return macAddress.toString();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }


    /**
     * Always returns two entries: the first slot's id and the second slot's id. Either can be
     * null, for example when permission is missing, on Android 10 or later, or on a single-slot
     * phone for the second entry.
     */
    public ArrayList<String> getImei(Activity ct) {
        String deviceId = null;
        String imei1 = null;
        TelephonyManager tm = (TelephonyManager) ct.getSystemService(Context.TELEPHONY_SERVICE);
        int permissionCheck = ContextCompat.checkSelfPermission(ct,
                Manifest.permission.READ_PHONE_STATE);

        //get deviceId and imei
        // From Android 10 on, only privileged apps may read these ids; any other app gets a
        // SecurityException, so they stay null as without the permission.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android 8.0 and later, CDMA phones report a MEID and other phones an IMEI.
                if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    // Only exactly two slots reads both; any other count reads just the default
                    // id.
                    if (tm.getPhoneCount() == 2) {
                        //dual simcard
                        deviceId = tm.getMeid(0);
                        imei1 = tm.getMeid(1);
                    } else {
                        deviceId = tm.getMeid();
                    }
                } else
                {
                    if (tm.getPhoneCount() == 2) {
                        deviceId = tm.getImei(0);
                        imei1 = tm.getImei(1);
                    } else {
                        deviceId = tm.getImei();
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //below Android 8.0 the ids come from getDeviceId
                if (tm.getPhoneCount() == 2) {
                    deviceId = tm.getDeviceId(0);
                    imei1 = tm.getDeviceId(1);
                } else {
                    deviceId = tm.getDeviceId();
                }
            } else {
                //only a single device id is available
                deviceId = tm.getDeviceId();
            }

        }
        // Null entries are kept on purpose, so index 0 and index 1 always mean the same slot.
        ArrayList<String> listImei = new ArrayList<>();
        listImei.add(deviceId);
        listImei.add(imei1);

        return listImei;

    }
}
