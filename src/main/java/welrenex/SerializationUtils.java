/*
 * Round-trips objects through Java serialization as byte arrays; both directions reject null with
 * a NullPointerException instead of returning null.
 */
package welrenex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializationUtils {
 
 
  public static final Logger log = LoggerFactory.getLogger(SerializationUtils.class);
  
  public static byte[] serialize(
      final Object object)
      throws IOException {
    if (object != null) {
      ByteArrayOutputStream bytes;
      ObjectOutputStream out;
      bytes = new ByteArrayOutputStream();
      out = new ObjectOutputStream(bytes);
      // Throws NotSerializableException, an IOException, if the object graph holds a type that is
      // not Serializable.
      out.writeObject(object);
      out.flush();
      out.close();
      return bytes.toByteArray();
    }
    throw new NullPointerException("<DataUtils><1>, object cannot be null");
  }

  
  @SuppressWarnings("unchecked")
  public static <T> T deserialize(
      final byte[] bytes) throws IOException, ClassNotFoundException {
    if (bytes != null) {
      final ByteArrayInputStream byteStream;
      final ObjectInputStream in;
      byteStream = new ByteArrayInputStream(bytes);
      in = new ObjectInputStream(byteStream);
      // The cast is unchecked, so a wrong T surfaces as a ClassCastException where the result is
      // assigned, not here.
      return (T) in.readObject();
    }
    throw new NullPointerException("<DataUtils><2>, bytes cannot be null");
  }

}
