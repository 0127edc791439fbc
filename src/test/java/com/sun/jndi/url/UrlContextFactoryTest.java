/*
 * Checks the project's JNDI URL context factories for the file and jndi schemes. The first test
 * lists a folder through a plain InitialContext, so JNDI must find the file factory by its package
 * and class name, and it must be the project's class rather than one from a jar. The other tests
 * call the factories directly and pin what they return or throw for good and bad arguments.
 */
package com.sun.jndi.url;

import com.sun.jndi.url.file.fileURLContextFactory;
import com.sun.jndi.url.jndi.jndiURLContextFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class UrlContextFactoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void initialContextListsAFolderThroughTheProjectsFileFactory() throws Exception {
        File dir = tmp.newFolder("garage");
        assertTrue(new File(dir, "car1.txt").createNewFile());
        assertTrue(new File(dir, "photos").mkdir());

        // the project's class, not the one inside the fscontext jar, is the one JNDI loads
        String where = Class.forName("com.sun.jndi.url.file.fileURLContextFactory")
                .getProtectionDomain().getCodeSource().getLocation().getPath();
        // A class loaded from a jar has a code-source path ending in .jar; the path itself is the
        // failure message, so a failure shows where the class came from.
        assertFalse(where, where.endsWith(".jar"));

        Set<String> names = new HashSet<>();
        // With no URL_PKG_PREFIXES set, JNDI looks up the file scheme as
        // com.sun.jndi.url.file.fileURLContextFactory under its default prefix com.sun.jndi.url.
        NamingEnumeration<NameClassPair> list = new InitialContext().list("file:" + dir.getAbsolutePath());
        while (list.hasMore()) {
            names.add(list.next().getName());
        }
        Set<String> expected = new HashSet<>();
        expected.add("car1.txt");
        expected.add("photos");
        assertEquals(expected, names);
    }

    @Test
    public void fileFactoryResolvesStringsAndArraysAndRefusesOtherArguments() throws Exception {
        File dir = tmp.newFolder("a");
        fileURLContextFactory factory = new fileURLContextFactory();
        // The jndi entry comes first, so getting a Context back shows the factory moves on to the
        // file URL instead of stopping at the first entry.
        Object ctx = factory.getObjectInstance(new String[]{"jndi:nothing", "file:" + dir.getAbsolutePath()},
                null, null, new Hashtable<String, Object>());
        assertTrue(ctx instanceof Context);
        assertNull(factory.getObjectInstance(new String[0], null, null, new Hashtable<String, Object>()));
        try {
            factory.getObjectInstance(42, null, null, new Hashtable<String, Object>());
            fail("an Integer is no file URL");
        } catch (IllegalArgumentException expectedError) {
            assertTrue(expectedError.getMessage().contains("file URL"));
        }
    }

    @Test
    public void jndiFactoryRefusesWhatIsNoJndiUrl() throws Exception {
        jndiURLContextFactory factory = new jndiURLContextFactory();
        // The file factory answers null for an empty array, but this one must refuse it, with the
        // same message it gives for an Integer or a URL of another scheme.
        Object[] wrong = {42, new String[0], "file:/tmp"};
        for (Object arg : wrong) {
            try {
                factory.getObjectInstance(arg, null, null, new Hashtable<String, Object>());
                fail("accepted " + arg);
            } catch (IllegalArgumentException expectedError) {
                assertEquals("Can only get object instance of jndi URLs", expectedError.getMessage());
            }
        }
    }
}
