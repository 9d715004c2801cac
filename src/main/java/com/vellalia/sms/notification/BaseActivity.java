/*
 * Every screen shares this onCreate step, which initialises the shared image loader once per
 * process; subclasses must call super.onCreate before they touch the loader. The class also gives
 * subclasses a package check, a way to start the next screen while finishing the current one, and
 * two parallel messenger tables. Its password-based AES-GCM Encryptor is a stateless constant, and
 * decrypt accepts only what encrypt produces.
 */
package com.vellalia.sms.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every screen passes through here: it sets up the image loader once, knows the messenger packages
 * and their rows in activity_setting, and hands the setup flow on to the next screen.
 */
public class BaseActivity extends Activity {

	/** The messenger packages; lnlID[i] is the settings row of packageNameList[i]. */
	protected static final String[] packageNameList = { "com.google.android.gm",
			"com.snapchat.android", "com.viber.voip", "com.whatsapp",
			"jp.naver.line.android", "com.tencent.mm", "com.zing.zalo" };
	/**
	 * This array must keep the same length and order as packageNameList, since index i pairs a
	 * package with its row; reordering only one of them links a messenger to the wrong row.
	 */
	protected static final int[] lnlID = { R.id.lnlGmail, R.id.lnlSnapChat,
			R.id.lnlViber, R.id.lnlWhatsapp, R.id.lnlLine, R.id.lnlWeChat,
			R.id.lnlZalo };

	/** Encrypts text with a password; decrypt throws on null or on data that won't decrypt. */
	public interface Encryptor {
		String encrypt(String text, String password);

		String decrypt(String data, String password);
	}

	/**
	 * AES-GCM with a key derived by PBKDF2 from the password. The Base64 output holds the random
	 * salt, then the random IV, then the cipher text.
	 */
	public static final Encryptor PBKDF2_ENCRYPTOR = new Encryptor() {
		// Sixteen salt bytes and twelve IV bytes lead every message, and decrypt splits its input
		// by these same sizes, so changing either breaks reading earlier output.
		private static final int SALT_LENGTH = 16;
		private static final int IV_LENGTH = 12;

		@Override
		public String encrypt(String text, String password) {
			try {
				// A fresh salt per call also gives a fresh key, and with a fresh IV the same text
				// and password encrypt differently each time.
				SecureRandom random = new SecureRandom();
				byte[] salt = new byte[SALT_LENGTH];
				byte[] iv = new byte[IV_LENGTH];
				random.nextBytes(salt);
				random.nextBytes(iv);
				byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, password, salt, iv)
						.doFinal(text.getBytes(StandardCharsets.UTF_8));
				// The cipher text already ends with the 16-byte GCM tag, so 5 bytes of UTF-8 text
				// give 21 cipher bytes, and 16 + 12 + 21 = 49 bytes before Base64.
				return Base64.encodeToString(ByteBuffer.allocate(SALT_LENGTH + IV_LENGTH + cipherText.length)
						.put(salt).put(iv).put(cipherText).array(), Base64.NO_WRAP);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public String decrypt(String data, String password) {
			try {
				ByteBuffer buffer = ByteBuffer.wrap(Base64.decode(data, Base64.NO_WRAP));
				byte[] salt = new byte[SALT_LENGTH];
				byte[] iv = new byte[IV_LENGTH];
				// Whatever follows the salt and IV is cipher text plus tag. Input shorter than 28
				// bytes makes this size negative, which ends in the IllegalArgumentException
				// below.
				byte[] cipherText = new byte[buffer.remaining() - SALT_LENGTH - IV_LENGTH];
				buffer.get(salt).get(iv).get(cipherText);
				// doFinal checks the tag, so a wrong password or altered data fails here instead
				// of returning altered text.
				return new String(cipher(Cipher.DECRYPT_MODE, password, salt, iv).doFinal(cipherText),
						StandardCharsets.UTF_8);
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
		}

		private Cipher cipher(int mode, String password, byte[] salt, byte[] iv) throws Exception {
			// 10000 PBKDF2 rounds over the salt yield 128 bits, an AES-128 key; the same password
			// and salt always give the same key.
			byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 128)).getEncoded();
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// 128 is the tag length in bits, the 16 tag bytes counted in encrypt.
			cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
			return cipher;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapters' displayImage calls throw unless the loader is set up first.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
	}

	protected boolean isPackageInstalled(String packageName, Context context) {
		try {
			// Only the exception matters: getPackageInfo throws NameNotFoundException for a
			// package that is not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Starts cls with the frame's colour, target and image, and leaves this screen. */
	protected void intentToClassFinish(Class<?> cls, String colorCode, String number, String image) {
		// AnimationSetActivity and RateActivity read these three extras back under the same keys.
		Intent intent = new Intent(this, cls);
		intent.putExtra("colorCode", colorCode);
		intent.putExtra("number", number);
		intent.putExtra("image", image);
		startActivity(intent);
		// Finishing here keeps the completed step off the back stack.
		finish();
	}
}
