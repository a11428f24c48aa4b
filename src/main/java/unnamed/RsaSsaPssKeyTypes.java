/*
 * Builds static registration data once, during class initialization. It creates two primitive
 * factories, one pairing the signing key class with Signer and one pairing the verifying key class
 * with Verifier. It also creates descriptors for the private and public key type URLs, an empty
 * serialization registry, and key version 2.
 */
package unnamed;

public abstract class RsaSsaPssKeyTypes {
  public static final int keyVersion;
  public static final PrimitiveFactory publicKeyType;
  public static final PrimitiveFactory privateKeyType;
  public static final PrivateKeyManagerDescriptor privateKeyRegistration;
  public static final PublicKeyManagerDescriptor publicKeyRegistration;
  public static final SerializationRegistry serializer;

  static {
    privateKeyType =
        new PrimitiveFactory(
            RsaPssSigningKey.class, Signer.class, new PreconditionUtils((byte) 24));
    publicKeyType =
        new PrimitiveFactory(
            RsaPssVerifyingKey.class, Verifier.class, new PreconditionUtils((byte) 25));
    // The returned default instance is discarded. Calling the static method forces the proto class
    // to be initialized first.
    RsaPssPrivateKeyProto.getDefaultInstance();
    privateKeyRegistration =
        new PrivateKeyManagerDescriptor(
            "type.googleapis.com/google.crypto.tink.RsaSsaPssPrivateKey",
            Signer.class,
            KeyMaterialKind.ASYMMETRIC_PRIVATE);
    RsaPssPublicKeyProto.getDefaultInstance();
    publicKeyRegistration =
        new PublicKeyManagerDescriptor(
            "type.googleapis.com/google.crypto.tink.RsaSsaPssPublicKey",
            Verifier.class,
            KeyMaterialKind.ASYMMETRIC_PUBLIC);
    serializer = new SerializationRegistry();
    // Assigned last, after the other static finals. The block runs once, when the class is first
    // initialized.
    keyVersion = 2;
  }
}
