/*
 * Builds JNDI contexts for file: URLs through ObjectFactory.getObjectInstance, choosing the path
 * by the type of the URL argument. A single string goes straight to
 * RefFSContextFactory.createContext, an array is tried in order until one yields a context, and
 * null yields a fileURLContext over the environment. getUsingURLIgnoreRest instead opens the root
 * file:/ context and returns the path as a remaining name relative to it.
 */
package com.sun.jndi.url.file;

import com.sun.jndi.fscontext.FSContext;
import com.sun.jndi.fscontext.FSContextFactory;
import com.sun.jndi.fscontext.RefFSContextFactory;

import java.io.File;
import java.util.Hashtable;

import javax.naming.ConfigurationException;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.spi.ObjectFactory;
import javax.naming.spi.ResolveResult;

/**
 * A file URL context factory.
 */

public class fileURLContextFactory implements ObjectFactory{
    public Object getObjectInstance(Object urlInfo, Name name, Context nameCtx,
                                    Hashtable<?,?> env) throws Exception {
        if (urlInfo == null) {
            return new fileURLContext(env);
        } else if (urlInfo instanceof String) {
            return getUsingURL((String)urlInfo, env);
        } else if (urlInfo instanceof String[]) {
            return getUsingURLs((String[])urlInfo, env);
        } else {
            // Any other argument type is rejected with IllegalArgumentException rather than a
            // NamingException.
            throw (new IllegalArgumentException(
                "fileURLContextFactory.getObjectInstance: " +
                "argument must be an file URL String or array of iiop URLs"));
        }
    }

    static Context getUsingURL(String url, Hashtable<?,?> env)
            throws NamingException {
        return RefFSContextFactory.createContext(url, env);
    }

    // Try each URL until one succeeds.
    private static Context getUsingURLs(String[] urls, Hashtable<?,?> env) {
        // Only a NamingException from a URL is swallowed; any other exception propagates. A null
        // result or a failure moves on to the next URL, and null is returned when none succeeds or
        // the array is empty.
        for (int i = 0; i < urls.length; i++) {
            try {
                Context ctx = getUsingURL(urls[i], env);
                if (ctx != null) {
                    return ctx;
                }
            } catch (NamingException e) {
            }
        }
        return null;
    }

    static ResolveResult getUsingURLIgnoreRest(String url, Hashtable<?,?> env)
        throws NamingException
    {
        if (!url.startsWith("file:")) {
            throw new ConfigurationException("cannot handle url: " + url);
        }
        String filename = FSContextFactory.getFileNameFromURLString(url);
        Context ctx = RefFSContextFactory.createContext("file:/", env);
        String rest;
        // Drops one leading separator so the name is relative to the root context; for example, a
        // filename of /tmp/a becomes tmp/a. File.separator depends on the platform.
        if (filename.startsWith(File.separator)) {
            rest = filename.substring(1);
        } else {
            rest = filename;
        }
	return new ResolveResult(ctx, FSContext.parser.parse(rest));
    }
}
