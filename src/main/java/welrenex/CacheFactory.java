/*
 * Both factories build a FileCache and differ only in how values become bytes. Text goes through
 * the given converter and UTF-8, while Serializable values go through an ObjectConverter. Reads
 * check the expiry policy against the file and delete stale entries. Writes go through a temporary
 * file followed by a rename, and clear deletes every file in the folder.
 */
package welrenex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * Caches kept in a folder, one file per entry, so that they outlast the process. A file is named
 * by its key's bytes in hex, and holds its value's bytes.
 */
public class CacheFactory {

	/**
	 * A cache whose values are kept as text, through the converter given.
	 */
	public static <K, V> Cache<K, V> create(File dir, NullSafeConverter<K, byte[]> keys, DefaultEvictionPolicy policy,
			final CompositeConverter<V, byte[], String> values) {
		// Encodes and decodes with UTF-8 on both sides, so stored text round-trips whatever the
		// platform's default charset is.
		return new FileCache<K, V>(dir, keys, policy, new Converter<V, byte[]>() {
			public byte[] convert(V value) {
				return values.convert(value).getBytes(StandardCharsets.UTF_8);
			}

			public V reverse(byte[] stored) {
				return values.reverse(new String(stored, StandardCharsets.UTF_8));
			}
		});
	}

	/**
	 * A cache whose values are kept as their Java serialization.
	 */
	public static <K, V extends Serializable> Cache<K, V> create(File dir, NullSafeConverter<K, byte[]> keys,
			ExpiryPolicy policy) {
		return new FileCache<K, V>(dir, keys, policy, new ObjectConverter<V>());
	}

	private static class FileCache<K, V> implements Cache<K, V> {

		private final File dir;
		private final Converter<K, byte[]> keys;
		private final ExpiryPolicy policy;
		private final Converter<V, byte[]> values;

		FileCache(File dir, Converter<K, byte[]> keys, ExpiryPolicy policy, Converter<V, byte[]> values) {
			this.dir = dir;
			this.keys = keys;
			this.policy = policy;
			this.values = values;
			// Creates the folder, and any missing parents, when the cache is built.
			dir.mkdirs();
		}

		private File file(K key) {
			StringBuilder name = new StringBuilder();
			for (byte b : keys.convert(key)) {
				// Each byte becomes two hex digits, so key bytes 0x0a and 0xff name the file 0aff.
				name.append(String.format("%02x", b));
			}
			return new File(dir, name.toString());
		}

		@Override
		public boolean containsKey(K key) {
			// Goes through get, so an expired entry's file is deleted and the key is reported
			// absent.
			return get(key) != null;
		}

		@Override
		public V get(K key) {
			File file = file(key);
			if (!file.isFile()) {
				return null;
			}
			// The policy is given the file itself. A file it rejects is deleted on the spot, so
			// stale entries are cleared out as they are read.
			if (!policy.keeps(file)) {
				file.delete();
				return null;
			}
			try {
				RandomAccessFile in = new RandomAccessFile(file, "r");
				try {
					// The whole file is read into memory. The cast limits an entry's size to the
					// int range.
					byte[] stored = new byte[(int) in.length()];
					in.readFully(stored);
					return values.reverse(stored);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// IO failures become the unchecked ConversionException, which names the file.
				throw new ConversionException("<CacheFactory><1>, can't read " + file, e);
			}
		}

		/**
		 * Writes a new file and then puts it in the old one's place, so that an entry is never
		 * left half written.
		 */
		@Override
		public void put(K key, V value) {
			File file = file(key);
			// The temporary file sits beside its target with .new appended to the name. clear
			// deletes such leftovers too.
			File written = new File(dir, file.getName() + ".new");
			try {
				FileOutputStream out = new FileOutputStream(written);
				try {
					out.write(values.convert(value));
				} finally {
					out.close();
				}
			} catch (IOException e) {
				throw new ConversionException("<CacheFactory><2>, can't write " + file, e);
			}
			written.renameTo(file);
		}

		@Override
		public void remove(K key) {
			// Deleting a file that doesn't exist does nothing, so removing an absent key has no
			// effect.
			file(key).delete();
		}

		@Override
		public void clear() {
			// listFiles returns null when the folder is missing or unreadable, and then clear does
			// nothing.
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
		}
	}
}
