/*
 * Collects device and app facts for the guard: root status, a capped /etc/hosts dump, installed
 * package names, selected system properties, CPU ABIs, formatted dates, a device UUID, and the
 * app's signing certificate details. Shell-based methods run a command through ShellExecutor and
 * rewrite each output line with an OutputFilter. Certificate info is built by fetching raw
 * signatures as hex, turning them back into bytes and parsing X.509 certificates from them.
 */
package com.wellevia.onegameguard.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.onegameguard.utils.root.EnvironmentChecker;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DeviceInfo2 {
    public static boolean hasRootAccess() {
        return EnvironmentChecker.check();
    }

    public static String getLimitedHostsOutput(final int limitedLine) {
        ShellExecutor.init();
        // ShellExecutor.init runs before every exec call, so each method here can be used on its
        // own.
        String hosts = ShellExecutor.exec("cat /etc/hosts", new ShellExecutor.OutputFilter() {
            // The counter belongs to this filter instance, so each call starts again from zero.
            // With limitedLine 3, the first three lines pass and the fourth onward are mapped to
            // null.
            int count = 0;

            @Override
            public String filter(String line) {

                count++;
                if (count > limitedLine) {
                    return null;
                }
                return line;
            }
        });
        DebugLog.log("hosts=" + hosts);

        return hosts;
    }

    public static String listPackages(final List<String> ignores) {
        ShellExecutor.init();
        String pkgs = ShellExecutor.exec("pm list package", new ShellExecutor.OutputFilter() {
            @Override
            public String filter(String line) {
                // With no ignore list, every line is kept, with its "package:" prefix removed.
                if (ignores == null || ignores.size() == 0) {
                    return line.replace("package:", "");
                } else {
                    return filterPackage(ignores, line);
                }
            }

            private String filterPackage(List<String> ignores, String line) {
                boolean ignore = false;
                for (String temp : ignores) {
                    // The match runs against the raw line, which still begins with "package:". An
                    // ignore entry therefore needs that prefix, for example "package:com.android",
                    // to match anything.
                    if (line.startsWith(temp)) {
                        ignore = true;
                        break;
                    }
                }

                if (ignore) {
                    DebugLog.log("pkg ignores " + line);
                } else {
                    DebugLog.log("pkg reports " + line);
                }

                // Ignored lines become an empty string rather than null.
                return ignore ? "" : line.replace("package:", "");
            }
        });

        return pkgs;
    }

    public static String getSystemProps(final List<String> reports) {
        ShellExecutor.init();
        String props = ShellExecutor.exec("getprop", new ShellExecutor.OutputFilter() {
            @Override
            public String filter(String line) {
                // With no report list, every line is emptied, so nothing is reported. Properties
                // are opt-in.
                if (reports == null || reports.size() == 0) {
                    return "";
                } else {
                    return filterProp(reports, line);
                }
            }

            private String filterProp(List<String> reports, String line) {
                boolean report = false;
                for (String temp : reports) {
                    // A substring match against the whole "[key]: [value]" line, so an entry can
                    // match either the key or the value.
                    if (line.contains(temp)) {
                        report = true;
                        break;
                    }
                }
                if (report) {
                    DebugLog.log("props report " + line);
                } else {
                    DebugLog.log("props ignores " + line);
                }

                return report ? line : "";
            }
        });

        return props;
    }

    public static List<String> getAbis() {
        if (Build.VERSION.SDK_INT < 21) {
            // Below API 21 only the two legacy fields exist, so the list always has two items even
            // when CPU_ABI2 is empty.
            return new ArrayList<>(Arrays.asList(Build.CPU_ABI, Build.CPU_ABI2));
        } else {
            return new ArrayList<>(Arrays.asList(Build.SUPPORTED_ABIS));
        }
    }

    public static boolean isX86() {
        List<String> abis = getAbis();
        // Only the first, preferred ABI decides the result. For example, a device listing
        // arm64-v8a first and x86 second is not treated as x86.
        return abis.size() > 0 && abis.get(0).contains("x86");
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String formatDate(String pattern) {
        // Locale.US keeps month and day names in English whatever the device language is.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        String dateString = sdf.format(new Date());
        return dateString;
    }

    /**
     * Method used to get MD5 checksum for signature (certificate) of currently running application (it`s package)
     * @param context Application context
     * @return MD5 signature, or null if it could not be read
     */
    public static String getSignatureMd5(Context context) {
        PackageInfo currentAppInfo;

        // Getting application signature
        try {
            // Signatures of the running app's own package are read, so a NameNotFoundException is
            // not expected here. Any failure, including a missing MD5 algorithm, falls to the
            // catch and yields null.
            currentAppInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            // Array of signatures, but we need only one from it
            Signature[] signatures = currentAppInfo.signatures;

            // If array isn`t empty - take only one signature
            if (signatures.length > 0) {
                byte[] sigBytes = signatures[0].toByteArray();
                // Make an md5 hash to this signature:
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                byte[] digest = messageDigest.digest(sigBytes);
                // Two lower-case digits a byte, so byte 12 gives "0c".
                return HexUtils.bytesToHex(digest);

            }
        } catch (Exception e) {
            DebugLog.log("failed to extract md5:" + e.toString());
        }

        return null;
    }

    public static String getSignatureInfo(Context context){
        StringBuilder sb = new StringBuilder();

        // Produces "subject|SubjectKeyIdentifier:hex" for each certificate, followed by "|MD5:"
        // and the digest. When the digest could not be read, the text "null" is appended.
        String dn = getCertificateInfo(context).toString();
        sb.append(dn);

        String md5 = getSignatureMd5(context);
        sb.append("|");
        sb.append("MD5:");
        sb.append(md5);

        return sb.toString();
    }

    private static String getRawSignatures(Context context){
        StringBuilder sb = new StringBuilder();

        String pkgName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Each signature's toCharsString is hex text of its encoded certificate, so several
            // signatures join into one longer hex string that getCertificateInfo can split back
            // apart.
            for (Signature signature : signatures) {
                sb.append(signature.toCharsString());
            }
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.log("failed to extract signature: " + e.toString());
        }

        return sb.toString();
    }

    public static String getDeviceUuid(Context context) {
        String uuid = DeviceUtils.getDeviceUUID(context);
        // Callers always get a string, never null.
        if (TextUtils.isEmpty(uuid)) {
            uuid = "";
        }
        return uuid;
    }

    private static StringBuilder getCertificateInfo(Context context) {
        String signature = getRawSignatures(context);
        byte[] rawCertData = HexUtils.hexToBytes(signature);

        StringBuilder sb = new StringBuilder();
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            ByteArrayInputStream bis = new ByteArrayInputStream(rawCertData);

            // Certificates are parsed one after another from the same stream until no bytes
            // remain. This handles one or several concatenated signatures. A parse error keeps
            // whatever text was already appended.
            while (bis.available() > 0) {
                X509Certificate cert = (X509Certificate) cf.generateCertificate(bis);
                //Cert subject string
                sb.append(cert.getSubjectDN().getName());
                sb.append("|");
                sb.append("SubjectKeyIdentifier:");
                byte[] encoded = cert.getExtensionValue("2.5.29.14");
                if (encoded != null) {
                    // Dropping four bytes removes both two-byte headers when the lengths fit in
                    // one byte. For a 20-byte identifier, the 24 encoded bytes are 04 16 04 14
                    // followed by the key, and value holds just those 20 bytes.
                    byte[] value = new byte[encoded.length - 4]; // Remove first four bytes.
                    System.arraycopy(encoded, 4, value, 0, value.length);
                    value.toString();
                    sb.append(HexUtils.bytesToHex(value));
                }
            }
        } catch (Exception e) {
            DebugLog.log("Error extracting sign info: " + e.toString());

        }
        return sb;
    }
}
