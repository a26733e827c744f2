/*
 * Exercises the translation database manager singleton directly on the Robolectric application
 * context. Tests init it, insert translation entries and language params, then check lookups by
 * source text and target language, the reverse lookup by translated text, a batch insert
 * containing a text already stored, and clearing. tearDown releases the singleton so the next test
 * starts with a manager that has not been inited.
 */
package com.garnonix.db.cls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garnonix.db.datas.GLangParam;
import com.garnonix.db.datas.TranslationEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TranslationDBMgrTest {

    @After
    public void tearDown() {
        // Releasing here is what lets batchWithAKnownTextKeepsTheRest begin with a manager that
        // has not been inited.
        TranslationDBMgr.Ins().release();
    }

    @Test
    public void storedTranslationIsFoundAndOtherLanguageMisses() {
        TranslationDBMgr mgr = TranslationDBMgr.Ins();
        mgr.init(RuntimeEnvironment.getApplication());
        mgr.insertTranslationEntry(new TranslationEntry(null, "hello", "bonjour", "en", "fr"));

        // Lookups are keyed by source text plus target language; the reverse lookup matches on the
        // translated text instead.
        assertEquals("bonjour", mgr.queryTranslationEntry("hello", "fr").getTranslationText());
        assertEquals("hello", mgr.queryTranslationEntryTrans("bonjour", "fr").getSrcText());
        // Same text but another target language finds no row, and so does an unknown text.
        assertNull(mgr.queryTranslationEntry("hello", "de"));
        assertNull(mgr.queryTranslationEntry("bye", "fr"));
    }

    @Test
    public void batchWithAKnownTextKeepsTheRest() {
        TranslationDBMgr mgr = TranslationDBMgr.Ins();
        // Before init a query answers null and an insert does not throw; whether that early row is
        // kept is not asserted.
        assertNull(mgr.queryTranslationEntry("hello", "fr"));
        mgr.insertTranslationEntry(new TranslationEntry(null, "hello", "bonjour", "en", "fr"));
        mgr.init(RuntimeEnvironment.getApplication());
        mgr.insertTranslationEntry(new TranslationEntry(null, "hello", "bonjour", "en", "fr"));

        // The batch holds hello, already stored; cat and dog must still be written, and hello
        // keeps bonjour rather than taking salut.
        mgr.insertTranslationEntrys(Arrays.asList(
                new TranslationEntry(null, "cat", "chat", "en", "fr"),
                new TranslationEntry(null, "hello", "salut", "en", "fr"),
                new TranslationEntry(null, "dog", "chien", "en", "fr")));

        assertEquals("chat", mgr.queryTranslationEntry("cat", "fr").getTranslationText());
        assertEquals("chien", mgr.queryTranslationEntry("dog", "fr").getTranslationText());
        assertEquals("bonjour", mgr.queryTranslationEntry("hello", "fr").getTranslationText());
    }

    @Test
    public void clearingTheDataDeletesTheStoredRows() {
        TranslationDBMgr mgr = TranslationDBMgr.Ins();
        mgr.init(RuntimeEnvironment.getApplication());
        mgr.insertTranslationEntry(new TranslationEntry(null, "hello", "bonjour", "en", "fr"));
        mgr.insertGLangParam(new GLangParam(null, "fr", "French"));

        // Each clear empties its own table, so both lookups below must miss.
        mgr.clearTranslationEntrysData();
        mgr.clearGLangParamsData();
        assertNull(mgr.queryTranslationEntry("hello", "fr"));
        assertNull(mgr.queryGLangParam("fr"));
    }
}
