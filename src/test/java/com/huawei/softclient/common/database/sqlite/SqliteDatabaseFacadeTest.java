/*
 * Exercises SqliteDatabaseFacade's annotation-based mapping on a small Song table: insert, query
 * by SQL part or by example, partial update, delete, and a cascade through a one-to-many Tag list.
 * Each test opens a new Db and closes it afterwards, and within a test the steps run in order on
 * the rows left by earlier steps.
 */
package com.huawei.softclient.common.database.sqlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.huawei.softclient.common.database.Column;
import com.huawei.softclient.common.database.OneToAny;
import com.huawei.softclient.common.database.PrimaryKey;
import com.huawei.softclient.common.database.Table;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqliteDatabaseFacadeTest {

    @Table(name = "song")
    public static class Song {
        /**
         * sequence is set, so the database assigns the id and the insert writes it back into the
         * object.
         */
        @PrimaryKey(sequence = true)
        Integer id;

        @Column
        String name;

        /**
         * Stored under the column name desc, while the Java field is singer.
         */
        @Column(name = "desc")
        String singer;

        @Column
        Boolean liked;

        /**
         * Not annotated, so it is neither written nor read back.
         */
        String note;

        /**
         * Tag rows are linked to a Song through Tag.songId.
         */
        @OneToAny(targetField = "songId")
        List<Tag> tags;

        Song() {
        }

        Song(String name, String singer, Boolean liked) {
            this.name = name;
            this.singer = singer;
            this.liked = liked;
        }
    }

    @Table
    public static class Tag {
        /**
         * genUIDBySelf is set, so the facade generates this key itself; the test expects a
         * 36-character id.
         */
        @PrimaryKey(genUIDBySelf = true)
        String id;

        @Column
        Integer songId;

        @Column
        String text;
    }

    static class Db extends SqliteDatabaseFacade {
        Db(Context context) {
            super(context, null, null, 1);
        }

        @Override
        protected Class<?>[] supportedORMappingClasses() {
            // Only Song is listed, so only its table is declared to the facade.
            return new Class<?>[] {Song.class};
        }
    }

    private Db db;

    @Before
    public void open() {
        db = new Db(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        db.closeDatabase();
    }

    private static String[] names(Song[] songs) {
        String[] names = new String[songs.length];
        for (int i = 0; i < songs.length; i++) {
            names[i] = songs[i].name;
        }
        return names;
    }

    @Test
    public void insertQueryUpdateDeleteRoundTrip() {
        Song first = new Song("a1", "x", true);
        first.note = "not stored";
        // insert returns 1 and the sequence writes id 1 back into first. The two songs inserted
        // next get ids 2 and 3.
        assertEquals(1, db.insert(first));
        assertEquals(Integer.valueOf(1), first.id);
        db.execSQL(db.buildInsertSql(new Object[] {new Song("a2", "y", false), new Song("b1", "x", true)}));

        // The extra where part keeps a1 and a2, and the descending id order puts a2 first.
        Song[] aSongs = db.query(false, null, Song.class, null,
                new QueryAidParameter().setExtraWherePart("name like 'a%'").setOrderBy("id desc"));
        assertArrayEquals(new String[] {"a2", "a1"}, names(aSongs));
        Song liked = new Song(null, "x", true);
        // Query by example: the non-null fields singer x and liked true match a1 and b1, and only
        // the name column is requested.
        assertArrayEquals(new String[] {"a1", "b1"}, names(db.query(liked, Song.class, new String[] {"name"})));

        Song newValue = new Song(null, "z", null);
        // Only the non-null singer of newValue is set, on the two rows whose singer is x, so liked
        // is kept. That is why row 3, b1, still has liked TRUE.
        assertEquals(2, db.update(newValue, new Song(null, "x", null)));
        Song read = db.queryByPk(Song.class, 3);
        assertEquals("z", read.singer);
        assertEquals(Boolean.TRUE, read.liked);
        assertNull(read.note);

        // Deletes by example the one row with liked false, a2. deleteByPk then removes a1, leaving
        // only b1.
        assertEquals(1, db.delete(new Song(null, null, false), Song.class));
        assertEquals(1, db.deleteByPk(Song.class, 1));
        assertArrayEquals(new String[] {"b1"}, names(db.query(null, Song.class)));
    }

    @Test
    public void cascadeInsertFillsTheTargetFieldAndCascadeQueryLoadsIt() {
        Song song = new Song("a1", "x", true);
        song.tags = new ArrayList<Tag>();
        for (String text : new String[] {"pop", "rock"}) {
            Tag tag = new Tag();
            tag.text = text;
            song.tags.add(tag);
        }
        // The cascade insert gives the song its id and copies it into each tag's songId.
        db.insertCascade(new Object[] {song}, null);

        // The names array requests the tags relation to be loaded together with the song.
        Song read = db.queryByPksCascade(Song.class, new Object[] {song.id}, new String[] {"tags"})[0];
        assertEquals(2, read.tags.size());
        assertEquals(song.id, read.tags.get(0).songId);
        assertEquals(36, read.tags.get(1).id.length());
        // No row has id 5, so the lookup gives null instead of throwing.
        assertNull(db.queryByPk(Song.class, 5));
    }
}
