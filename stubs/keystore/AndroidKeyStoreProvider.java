/*
 * All three services share the one static alias map: the generator writes to it, and the store
 * reads, lists and deletes from it. Keys therefore outlive a provider instance and carry over
 * between tests in the same JVM.
 */
package keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.CipherSpi;
import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;

/**
 * Stand-in for the device's "AndroidKeyStore" provider, which no JVM has. Keys live in memory:
 * the KeyStore holds them by alias, the AES KeyGenerator makes a real AES key under the
 * KeyGenParameterSpec's alias, and AES/CBC/PKCS7Padding is the JVM's AES/CBC/PKCS5Padding (the
 * same padding for AES's 16-byte blocks), so it acts alike whatever the JVM's providers.
 */
public final class AndroidKeyStoreProvider extends Provider {

  private static final Map<String, Key> keys = new ConcurrentHashMap<>();

  public AndroidKeyStoreProvider() {
    super("AndroidKeyStore", "1.0", "In-memory stand-in for the device key store");
    put("KeyStore.AndroidKeyStore", Store.class.getName());
    put("KeyGenerator.AES", AesGenerator.class.getName());
    put("Cipher.AES/CBC/PKCS7Padding", AesCbcCipher.class.getName());
  }

  public static final class Store extends java.security.KeyStoreSpi {
    /**
     * The key handed back is a plain SunJCE AES key whose getEncoded() returns its bytes, unlike
     * Android's key store, whose keys give null there.
     */
    @Override public Key engineGetKey(String alias, char[] password) { return keys.get(alias); }
    @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
    @Override public Certificate engineGetCertificate(String alias) { return null; }
    @Override public Date engineGetCreationDate(String alias) { return null; }
    @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { keys.put(alias, key); }
    @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
    @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
    @Override public void engineDeleteEntry(String alias) { keys.remove(alias); }
    @Override public Enumeration<String> engineAliases() { return Collections.enumeration(keys.keySet()); }
    @Override public boolean engineContainsAlias(String alias) { return keys.containsKey(alias); }
    @Override public int engineSize() { return keys.size(); }
    @Override public boolean engineIsKeyEntry(String alias) { return keys.containsKey(alias); }
    @Override public boolean engineIsCertificateEntry(String alias) { return false; }
    @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
    @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
    @Override public void engineLoad(InputStream stream, char[] password) { }
  }

  public static final class AesGenerator extends KeyGeneratorSpi {
    private KeyGenParameterSpec spec;

    @Override protected void engineInit(SecureRandom random) { throw new IllegalStateException("A KeyGenParameterSpec is needed"); }
    @Override protected void engineInit(int keySize, SecureRandom random) { throw new IllegalStateException("A KeyGenParameterSpec is needed"); }

    @Override
    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
      spec = (KeyGenParameterSpec) params;
    }

    @Override
    protected SecretKey engineGenerateKey() {
      try {
        KeyGenerator generator = KeyGenerator.getInstance("AES", "SunJCE");
        // Only the spec's alias and size are used. The purposes, block modes and paddings that
        // Android enforces on the key are ignored here.
        generator.init(spec.getKeySize() > 0 ? spec.getKeySize() : 256);
        SecretKey key = generator.generateKey();
        keys.put(spec.getKeystoreAlias(), key);
        return key;
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
  }

  public static final class AesCbcCipher extends CipherSpi {
    private final Cipher cipher;

    public AesCbcCipher() throws Exception {
      cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
    }

    @Override protected void engineSetMode(String mode) { }
    @Override protected void engineSetPadding(String padding) { }
    @Override protected int engineGetBlockSize() { return cipher.getBlockSize(); }
    @Override protected int engineGetOutputSize(int inputLen) { return cipher.getOutputSize(inputLen); }
    @Override protected byte[] engineGetIV() { return cipher.getIV(); }
    @Override protected AlgorithmParameters engineGetParameters() { return cipher.getParameters(); }

    @Override
    protected void engineInit(int mode, Key key, SecureRandom random) throws InvalidKeyException {
      cipher.init(mode, key, random);
    }

    @Override
    protected void engineInit(int mode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException {
      // Any IV the caller passes is accepted here, whereas Android by default refuses a
      // caller-provided IV when encrypting.
      cipher.init(mode, key, params, random);
    }

    @Override
    protected void engineInit(int mode, Key key, AlgorithmParameters params, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException {
      cipher.init(mode, key, params, random);
    }

    @Override protected byte[] engineUpdate(byte[] input, int offset, int len) { return cipher.update(input, offset, len); }

    @Override
    protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outputOffset) throws ShortBufferException {
      return cipher.update(input, offset, len, output, outputOffset);
    }

    @Override
    protected byte[] engineDoFinal(byte[] input, int offset, int len) throws IllegalBlockSizeException, BadPaddingException {
      return cipher.doFinal(input, offset, len);
    }

    @Override
    protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outputOffset) throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
      return cipher.doFinal(input, offset, len, output, outputOffset);
    }
  }
}
