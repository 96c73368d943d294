/*
 * A class loader that defines only the names in PROTECTED_CLASS_NAMES, reading each from a
 * resource at the class's path with a .dasc suffix and decrypting it with the RSA public key;
 * every other name is passed to the parent loader. Protected classes are cached in loadedClasses,
 * so a second request returns the same Class instead of defining it again.
 */
package com.melnelor.dasc.restaurant.tracer;

import com.melnelor.bdf.util.base.FailUtil;
import com.melnelor.bdf.util.base.RsaUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class Loader extends ClassLoader {
	/**
	 * 受保护的类名称集合.
	 */
	private static final Set<String> PROTECTED_CLASS_NAMES = new HashSet<String>() {
		{
			//本模块专门的类
			add("com.melnelor.dasc.restaurant.tracer.Checker");
		}
	};
	
	/**
	 * 受保护类的文件后缀名称
	 */
	private static final String PROTECTED_CLASS_FILE_EXTENSION = ".dasc";
	
	/**
	 * 公钥.
	 */
	private String rsaPublicKey;
	/**
	 * 已加载的类集合.
	 */
	private ConcurrentMap<String, Class<?>> loadedClasses = new ConcurrentHashMap<>();
	
	/**
	 * 构造函数.
	 * @param rsaPublicKey 用来解密专用类数据的公钥.
	 */
	public Loader(String rsaPublicKey) {
		this.rsaPublicKey = rsaPublicKey;
	}
	
    @Override
    public synchronized Class<?> loadClass(String name) throws ClassNotFoundException {
    	// Only protected classes ever enter this map; other names are looked up in the parent on
    	// each call and never cached.
    	Class<?> c = loadedClasses.get(name);
    	if (c == null) {
    		//不对除专用类以外的其他类包括模块无关的类进行加载处理，保持跟主程序相同的运行环境。
    		if(PROTECTED_CLASS_NAMES.contains(name)) {
    			try {
	    			byte[] data = loadClassData(name);
	    			if(data != null) {
	    				data = RsaUtil.decryptByPublicKey(rsaPublicKey, data);
	    			}
		            // Because this loader defines the class, Checker's own references to other
		            // classes come back through this loadClass and on to the parent.
		            c = defineClass(name, data, 0, data.length);
		            loadedClasses.putIfAbsent(name, c);
    			} catch(ClassFormatError e) {
    				FailUtil.exit("\n\u4e13\u7528\u6570\u636e\u683c\u5f0f\u9519\u8bef\n");
    			} catch(Exception e) {
    				FailUtil.exit(new StringBuilder("\n\u5904\u7406\u4e13\u7528\u6570\u636e\u5931\u8d25\uff1a").append(e.getMessage()).append("\n").toString());
    			}
    		} else {
    			c = getParent().loadClass(name);
    		}
    	}
        return c;
    }
    
	/**
     * Load the data of a given class from its resource file
     */
    private byte[] loadClassData(String name) {
    	// For com.melnelor.dasc.restaurant.tracer.Checker this reads
    	// /com/melnelor/dasc/restaurant/tracer/Checker.dasc.
    	InputStream is = getClass().getResourceAsStream(new StringBuilder("/").append(name.replace('.', '/').concat(PROTECTED_CLASS_FILE_EXTENSION)).toString());
    	if(is == null) {
    		FailUtil.exit("\n\u627e\u4e0d\u5230\u4e13\u7528\u6570\u636e\n");
    	}
        // b starts empty so it holds a value whatever the try does.
        byte[] b = new byte[0];
        try {
			// The stream is read in a single call into a buffer sized by available().
			b = new byte[is.available()];
			is.read(b);
		} catch (IOException e) {
			FailUtil.exit(new StringBuilder("\n\u8bfb\u53d6\u4e13\u7528\u6570\u636e\u5931\u8d25\uff1a").append(e.getMessage()).append("\n").toString());
		}
        return b;
    }
}
