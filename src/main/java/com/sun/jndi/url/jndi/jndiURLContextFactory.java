/*
 * Turns jndi: URLs into a context plus a remaining name, then either looks that name up or returns
 * the context itself. After the prefix, three slashes, one slash or none resolve against an
 * InitialDirContext built from the environment. Two slashes name a host: the text up to the next
 * slash becomes the DNS name and the rest becomes the path. For a host with a path, findDNSNNSCtx
 * reads records from jndiDNSClient.getTXTRR, keeps those starting with service:j-, groups their
 * URLs by scheme into References, and asks NamingManager for each in turn until one yields a
 * Context.
 */
package com.sun.jndi.url.jndi;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.CannotProceedException;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.directory.InitialDirContext;
import javax.naming.spi.NamingManager;
import javax.naming.spi.ObjectFactory;
import javax.naming.spi.ResolveResult;

/**
 * A jndi URL context factory.
 */

public class jndiURLContextFactory implements ObjectFactory {

    // Prefix used for jndi URL
    private static String jndiURLPrefix = "jndi:";

    // DNS NNS name service schema
    private static String dnsNNSPrefix = "service:j-";

    /**
     * A null argument yields a jndiURLContext. A String, or the first element of a non-empty
     * String[], is resolved; anything else, including an empty array, throws
     * IllegalArgumentException.
     */
    public Object getObjectInstance(Object urlInfo, Name name, Context nameCtx,
                                    Hashtable<?,?> env) throws Exception{
        if (urlInfo == null) {
            return new jndiURLContext(env);
        } else {
            String url = null;
            if (urlInfo instanceof String)
                url = (String)urlInfo;
            if (urlInfo instanceof String[] && ((String[])urlInfo).length > 0) {
                url = ((String[])urlInfo)[0];
            }
            if (url != null) {
                ResolveResult res = getJNDIURLContext(url, env);
                Object jndiurlctx = (Object)res.getResolvedObj();
                Context reslvCtx = (Context)jndiurlctx;

                // A non-empty remaining name is looked up in the resolved context, so the caller
                // gets the named object; an empty one returns the context itself.
                String rest = res.getRemainingName().toString();
                if (rest != null && !rest.isEmpty()) {
                    return reslvCtx.lookup(rest);
                } else {
                    return reslvCtx;
                }
            } else {
                throw new
                    IllegalArgumentException("Can only get object instance of jndi URLs");
            }
        }
    }

    static ResolveResult getJNDIURLContext(String url, Hashtable<?,?> env)
        throws NamingException{
	if (!url.startsWith(jndiURLPrefix)) {
            throw new
                IllegalArgumentException("Can only get object instance of jndi URLs");
        }

	String rest;

	rest = url.substring(jndiURLPrefix.length());

        ResolveResult res;

	if (rest.startsWith("///")) {
	    // It is a URL without host name
            return new ResolveResult((new InitialDirContext(env)),
                url.substring(jndiURLPrefix.length() + 3));
	} else if (rest.startsWith("//")) {
	    // It is a URL with hostname
            String dnsInfo = "";
            boolean isDNSNameSpecified = true;

            int sep = rest.indexOf('/', 2);
            if (sep == -1) {
                isDNSNameSpecified = false;
                dnsInfo = rest.substring(2);
                rest = "";
            } else {
	        dnsInfo = rest.substring(2, sep); // identifies domain type
	        rest = rest.substring(sep + 1); // rest of path
            }

            res = new ResolveResult(createDNSContext(dnsInfo, rest, isDNSNameSpecified, env), rest);
        } else if (rest.startsWith("/")) {
            // Treat this as a continuation
            return new ResolveResult(new InitialDirContext(env),
                url.substring(jndiURLPrefix.length() + 1));
        } else {
            // Treat this as a continuation
	    return new ResolveResult(new InitialDirContext(env),
                url.substring(jndiURLPrefix.length()));
        }
        return res;
    }

    /**
     * Only a URL with a path triggers the DNS lookup; without one, no records are read and null is
     * returned.
     */
    static Context createDNSContext(String dnsURL, String rest, boolean haveRest,
                                    Hashtable<?,?> env) throws NamingException{
        Context ctx = null;

        // with path
        if (haveRest) {
            ctx = findDNSNNSCtx(dnsURL, rest, env);
        }
        return ctx;
    }

    /**
     * Returns the url scheme of the url.
     */
    protected static String getURLScheme(String className) {
	int index = className.indexOf(':');
	int end = className.indexOf('/');
	if (index > 0 && (end == -1 || index < end)) {
	    return className.substring(0, index);
	} else {
	    return null;
	}
    }

    static Context findDNSNNSCtx(String dnsURL, String rest,
                                 Hashtable<?,?> env) throws NamingException{
        // will be used to locate NNS info stored on DNS
        String[]  txt = jndiDNSClient.getTXTRR(dnsURL, env);
        Exception lastException = null;
        Hashtable<String,Reference> schemeMap = new Hashtable<>();

        // No TXT records is reported as a NameNotFoundException whose remaining name holds the DNS
        // name and the path as two components.
        if (txt == null) {
            CompositeName cn = new CompositeName();
            cn.add(dnsURL);
            cn.add(rest);

            NamingException ne = new NameNotFoundException();
            ne.setRemainingName(cn);
            throw (ne);
        }

        // Retrieve list of urls from TXT records
        for (int i = 0; i < txt.length; i++) {
            String record = txt[i].trim();
            // Records are trimmed first, and only those with the service:j- prefix count. The URL
            // after the prefix is filed under its scheme, so several URLs with one scheme become
            // addresses of a single Reference, and URLs without a scheme are skipped.
            if (record.startsWith(dnsNNSPrefix)) {
                String url = record.substring(dnsNNSPrefix.length());
                String scheme = getURLScheme(url);
                if (scheme == null) {
                    continue;
                }
                Reference ref = schemeMap.get(scheme);
                if (ref == null) {
                    ref = new Reference("javax.naming.Context");
                    schemeMap.put(scheme, ref);
                }
                StringRefAddr refAddr = new StringRefAddr("URL", url);
                ref.add(refAddr);
            }
        }

        // Go through the list
        Context ctx = null;
        // Stops at the first reference that produces a Context; Hashtable enumeration order is
        // unspecified, so which scheme is tried first is not fixed.
        for (Enumeration<Reference> e = schemeMap.elements();
             e.hasMoreElements() && ctx == null ;) {
            Object obj = null;
            Reference ref = e.nextElement();
            try {
                obj = NamingManager.getObjectInstance(ref, null, null, env);
            } catch (Exception ex) {
                // Only the most recent failure is kept, and it is later attached as the root
                // cause.
                lastException = ex;
                // try next ref
            }
            if (obj instanceof Context) {
                ctx = (Context)obj;
            }
        } // end for

        // Finding records but no usable Context raises a CannotProceedException with the same
        // two-part remaining name.
        if (ctx == null) {
            CompositeName cn = new CompositeName();
            cn.add(dnsURL);
            cn.add(rest);

            NamingException ne = new CannotProceedException();
            ne.setRemainingName(cn);
            if (lastException != null) {
                ne.setRootCause(lastException);
            }
            throw ne;
        }

        return ctx;
    }
}
