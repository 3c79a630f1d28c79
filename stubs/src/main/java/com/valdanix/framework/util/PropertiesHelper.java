/*
 * Stand-in for the maker's framework module (com.valdanix.framework), which is not available.
 */
package com.valdanix.framework.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads settings files from the classpath (read as UTF-8), each once.
 * getInstance(file) loads the file; getProperty(file, key) reads a key of a loaded file.
 */
public class PropertiesHelper {

	private static final PropertiesHelper INSTANCE = new PropertiesHelper();

	private final Map<String, Properties> files = new ConcurrentHashMap<String, Properties>();

	private PropertiesHelper() {
	}

	/**
	 * The helper, with the file loaded from the classpath if it was not yet.
	 *
	 * @throws IllegalArgumentException when the classpath has no such file
	 */
	public static PropertiesHelper getInstance(String fileName) {
		INSTANCE.load(fileName);
		return INSTANCE;
	}

	private Properties load(String fileName) {
		return files.computeIfAbsent(fileName, name -> {
			InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
			if (in == null) {
				in = PropertiesHelper.class.getClassLoader().getResourceAsStream(name);
			}
			if (in == null) {
				throw new IllegalArgumentException("properties file not found on classpath: " + name);
			}
			Properties props = new Properties();
			try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				props.load(reader);
			} catch (IOException e) {
				throw new IllegalArgumentException("cannot read properties file: " + name, e);
			}
			return props;
		});
	}

	/**
	 * The value of the key in the file (loaded if needed), or null when the key is missing.
	 */
	public String getProperty(String fileName, String key) {
		return load(fileName).getProperty(key);
	}
}
