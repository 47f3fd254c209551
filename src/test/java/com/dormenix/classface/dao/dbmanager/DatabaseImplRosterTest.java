/*
 * Tests roster tables through DatabaseImpl: persons, teachers, students, parent links, cards and
 * face features. Inserting with an existing id replaces the row, while cards and features allow
 * one per parent or token and return 0 when refused. Teacher and parent pages come back with the
 * image path, and for parents the card number, of the linked person. Open times come from class
 * types, so tests insert class types and persons before the rows that refer to them.
 */
package com.dormenix.classface.dao.dbmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dormenix.classface.dao.Card;
import com.dormenix.classface.dao.ClassType;
import com.dormenix.classface.dao.Feature;
import com.dormenix.classface.dao.History;
import com.dormenix.classface.dao.Person;
import com.dormenix.classface.dao.Student;
import com.dormenix.classface.dao.StudentParent;
import com.dormenix.classface.dao.Teacher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * Persons, teachers, students, parents, cards and features through DatabaseImpl on a real SQLite file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseImplRosterTest {
    private Database db;

    @Before
    public void setUp() {
        db = DatabaseImpl.getInstance();
        db.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void personUpsertAndLookups() {
        // Person p1 goes in twice; the second insert replaces the name.
        db.insertPerson(new Person("p1", "张三", Person.ROLE_TYPE_PARENT, "tok1", "http://img/1", "/lib/1", "C1", 1, "138"));
        db.insertPerson(new Person("p1", "张三丰", Person.ROLE_TYPE_PARENT, "tok1", "http://img/1", "/lib/1", "C1", 1, "138"));
        // A substitute is kept apart from ordinary persons: queryAllSubstituteId lists it,
        // queryAllPersonId does not.
        db.insertPerson(new Person("s1", "代领", Person.ROLE_TYPE_SUBSTITUTE, "tok2", "", null, null, 0, null));

        assertEquals("张三丰", db.queryPersonByPersonId("p1").getPersonName());
        assertEquals("p1", db.queryPersonByImageToken("tok1").getPersonId());
        assertEquals("p1", db.queryPersonByCardNumber("C1").getPersonId());
        assertEquals(Arrays.asList("p1"), db.queryAllPersonId());
        assertEquals(Arrays.asList("s1"), db.queryAllSubstituteId());
        // s1, with an empty image URL and no library path, is not listed here.
        assertEquals(Arrays.asList("p1"), db.queryAllPersonByImage());

        db.deletePersonByPersonId("p1");
        assertNull(db.queryPersonByPersonId("p1"));
        db.deletePersonByImageToken("tok2");
        assertNull(db.queryPersonByImageToken("tok2"));
    }

    @Test
    public void teacherUpsertLookupsAndPagesJoinPersonImage() {
        db.insertPerson(new Person("t1", "王老师", Person.ROLE_TYPE_TEACHER, "tt1", "u", "/lib/t1", null, 0, null));
        // The third field links the teacher to person t1, whose library path the name search
        // returns.
        db.insertTeacher(new Teacher("t1", "王老师", "t1", "K1", 1, "139"));
        // The second insert for t1 changes the card to K2 without adding a teacher.
        db.insertTeacher(new Teacher("t1", "王老师", "t1", "K2", 1, "139"));
        // Twenty more teachers, x0 to x19 named 赵a to 赵t, make 21 in all.
        for (int i = 0; i < 20; i++) {
            db.insertTeacher(new Teacher("x" + i, "赵" + (char) ('a' + i), null, null, 0, null));
        }

        assertEquals(21, db.queryTeacherCount());
        assertEquals("K2", db.queryTeacherByTeacherId("t1").getAccessCardNumber());
        assertEquals("t1", db.queryTeacherByPhoneNumber("139").getTeacherId());
        assertEquals("t1", db.queryTeacherByParentId("t1").getTeacherId());
        assertEquals("t1", db.queryTeacherByCardNumber("K2").getTeacherId());
        assertTrue(db.queryAllTeacherId().contains("x3"));

        assertEquals(20, db.queryTeacherByPage(0).size());
        // 21 teachers in pages of 20 leave one on page 1, 赵t (x19).
        List<Teacher> second = db.queryTeacherByPage(1);
        assertEquals(1, second.size());
        assertEquals("赵t", second.get(0).getTeacherName());
        List<Teacher> byName = db.queryTeacherByName("王", 0);
        assertEquals(1, byName.size());
        assertEquals("/lib/t1", byName.get(0).getImagePath());
        assertEquals("K2", byName.get(0).getAccessCardNumber());

        db.deleteTeacherByTeacherId("t1");
        assertNull(db.queryTeacherByTeacherId("t1"));
    }

    @Test
    public void studentUpsertPagesAndOpenTime() {
        db.insertClassType(new ClassType("ct1", "小一班", "07:30"));
        db.insertStudent(new Student("st1", "小明", "小一班", "/lib/st1", "sk", "ct1", "c1", "S1", 1));
        db.insertStudent(new Student("st1", "小明", "小一班", "/lib/st1b", "sk", "ct1", "c1", "S1", 1));
        // st2 names class type none, which has no row.
        db.insertStudent(new Student("st2", "小红", "小二班", null, null, "none", "c2", null, 0));

        assertEquals(2, db.queryStudentCount());
        assertEquals("/lib/st1b", db.queryStudentById("st1").getImagePath());
        assertEquals("st1", db.queryStudentByCardNumber("S1").getStudentId());
        assertEquals(2, db.queryAllStudent().size());
        List<Student> page = db.queryStudentByName("明", 0);
        assertEquals(1, page.size());
        assertEquals("/lib/st1b", page.get(0).getImagePath());
        assertEquals(2, db.queryStudentByPage(0).size());
        assertEquals("07:30", db.queryOpenTimeByStudentId("st1"));
        // With no matching class type the open time is an empty string, not null.
        assertEquals("", db.queryOpenTimeByStudentId("st2"));

        db.deleteStudentById("st1");
        assertNull(db.queryStudentById("st1"));
    }

    @Test
    public void parentLinksJoinPersonCardPhoneAndOpenTime() {
        db.insertClassType(new ClassType("ct1", "小一班", "08:00"));
        db.insertClassType(new ClassType("ct2", "小二班", "07:45"));
        db.insertPerson(new Person("pa", "李妈妈", Person.ROLE_TYPE_PARENT, "pt", "u", "/lib/pa", "PC", 1, "137"));
        // pa is linked to two students in classes ct1 and ct2; sp3 belongs to person sub with
        // relation type 6 and shows up only in the ForSub lists.
        db.insertParent(new StudentParent("sp1", "st1", "小明", "小一班", "c1", "pa", 1, "ct1", null, 0, null, null));
        db.insertParent(new StudentParent("sp2", "st2", "小刚", "小二班", "c2", "pa", 1, "ct2", null, 0, null, null));
        db.insertParent(new StudentParent("sp3", "st3", "小华", "小二班", "c2", "sub", 6, "ct2", null, 0, null, null));

        assertEquals(2, db.queryStudentByPersonId("pa").size());
        assertEquals(2, db.queryParentByPersonId("pa").size());
        // Both of pa's links are found through pa's card number PC.
        List<StudentParent> byCard = db.queryParentByCardNumber("PC");
        assertEquals(2, byCard.size());
        assertEquals("妈妈", byCard.get(0).getRelation());
        assertEquals("李妈妈", db.queryParentByPhoneNumber("137").get(0).getPersonName());
        assertEquals(Arrays.asList("sp1", "sp2"), db.queryAllStudentAndParentId());
        assertEquals(Arrays.asList("sp3"), db.queryAllStudentAndParentIdForSub());
        assertEquals(Arrays.asList("sp1", "sp2"), db.queryAllParentAndParentId());
        assertEquals(Arrays.asList("sp3"), db.queryAllParentAndParentIdForSub());
        // The count covers all three links, sp3 included.
        assertEquals(3, db.queryParentCount());
        List<StudentParent> page = db.queryParentByName("小明", 0);
        assertEquals("/lib/pa", page.get(0).getImagePath());
        assertEquals("PC", page.get(0).getAccessCardNumber());
        assertEquals(3, db.queryParentByPage(0).size());
        // pa's students open at 08:00 and 07:45; the earlier, 07:45, is returned.
        assertEquals("07:45", db.queryOpenTimeByPersonId("pa"));

        db.deleteParentByStudentAndParentId("sp3");
        assertEquals(2, db.queryParentCount());
    }

    @Test
    public void cardOnePerParent() {
        // The first card for pa returns a positive id; a second for the same parent returns 0 and
        // C1 stays.
        assertTrue(db.insertCard(new Card("pa", "C1", Card.HAS_USED)) > 0);
        assertEquals(0, db.insertCard(new Card("pa", "C2", Card.HAS_USED)));
        assertEquals("C1", db.queryCardByParentId("pa").getCardNumber());
        assertEquals("pa", db.queryCardByCardNumber("C1").getParentId());
        assertEquals(1, db.queryAllCard().size());

        db.deleteCardByParentId("pa");
        assertNull(db.queryCardByParentId("pa"));
    }

    @Test
    public void featureByTokenAndDeleteFace() {
        Feature feature = new Feature();
        feature.setToken("tok");
        feature.setFeature("AAEC");
        // Features follow the same rule: a second one with token tok returns 0 and the stored
        // feature stays AAEC.
        assertTrue(db.insertFeature(feature) > 0);
        Feature again = new Feature();
        again.setToken("tok");
        again.setFeature("other");
        assertEquals(0, db.insertFeature(again));
        // queryFeatureByToken returns a count, not a feature.
        assertEquals(1, db.queryFeatureByToken("tok"));
        assertEquals(1, db.queryFeatureCount());
        assertEquals("AAEC", db.queryAllFeature().get(0).getFeature());

        db.insertPerson(new Person("p1", "张三", Person.ROLE_TYPE_PARENT, "tok", "u", null, null, 0, null));
        History history = new History();
        history.setImageToken("tok");
        db.insertHistory(history);
        // deleteFace removes the feature, the person and the history row that share the image
        // token.
        db.deleteFace("tok");
        assertEquals(0, db.queryFeatureByToken("tok"));
        assertNull(db.queryPersonByImageToken("tok"));
        assertEquals(0, db.queryHistoryCount());
    }
}
