/*
 * Tests DefaultBeanCopier and DefaultPropertyGetter on two beans. Person has simple properties;
 * Holder has a nested bean, an array, a list, a set and a map. The copier test pins property
 * skipping, name translation, and the null and overwrite switches. The getter test pins the path
 * syntax, the caching of values and nulls, cache clearing, and failure on an unknown property.
 */
package draritor.integration.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class BeanHelpersTest {

	public static class Person {
		private String name;
		private String city;
		private String nick;
		private Integer age;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getNick() {
			return nick;
		}

		public void setNick(String nick) {
			this.nick = nick;
		}

		public Integer getAge() {
			return age;
		}

		public void setAge(Integer age) {
			this.age = age;
		}
	}

	public static class Holder {
		private Person person;
		private Person[] array;
		private List<Person> list;
		private java.util.Set<String> set;
		private Map<String, Person> map;

		public Person getPerson() {
			return person;
		}

		public void setPerson(Person person) {
			this.person = person;
		}

		public Person[] getArray() {
			return array;
		}

		public void setArray(Person[] array) {
			this.array = array;
		}

		public List<Person> getList() {
			return list;
		}

		public void setList(List<Person> list) {
			this.list = list;
		}

		public java.util.Set<String> getSet() {
			return set;
		}

		public void setSet(java.util.Set<String> set) {
			this.set = set;
		}

		public Map<String, Person> getMap() {
			return map;
		}

		public void setMap(Map<String, Person> map) {
			this.map = map;
		}
	}

	/**
	 * Builds a Person from all four values, any of which may be null.
	 */
	private static Person person(String name, String city, String nick, Integer age) {
		Person p = new Person();
		p.setName(name);
		p.setCity(city);
		p.setNick(nick);
		p.setAge(age);
		return p;
	}

	@Test
	public void copierSkipsTranslatesAndHandlesNullsAndSetValues() {
		Person source = person("Ann", null, "annie", 30);

		// skipProperties("age") keeps the target's 40. nameTranslation sends source nick to target
		// city, so "annie" replaces "Paris" while target nick stays null. Name is copied normally.
		Person copy = new DefaultBeanCopier().skipProperties("age").nameTranslation("nick", "city")
				.copyProperties(source, person("Bob", "Paris", null, 40));
		assertEquals("Ann", copy.getName());
		assertEquals("annie", copy.getCity());
		assertNull(copy.getNick());
		assertEquals(Integer.valueOf(40), copy.getAge());

		// a null in the source is skipped by default and copied when asked
		assertEquals("Paris", new DefaultBeanCopier().copyProperties(source, person("Bob", "Paris", null, 40)).getCity());
		assertNull(new DefaultBeanCopier().ignoreNullInSource(false).copyProperties(source, person("Bob", "Paris", null, 40))
				.getCity());

		// values already set stay when overwriteNotNull is off
		copy = new DefaultBeanCopier().overwriteNotNull(false).copyProperties(source, person("Bob", null, null, 40));
		assertEquals("Bob", copy.getName());
		assertEquals("annie", copy.getNick());
		assertEquals(Integer.valueOf(40), copy.getAge());
	}

	@Test
	public void getterReadsPathsCachesThemAndRefusesImpossibleOnes() {
		Holder h = new Holder();
		h.setPerson(person("Ann", "Rome", null, 30));
		h.setArray(new Person[] { person("A0", null, null, null), person("A1", null, null, null) });
		h.setList(Arrays.asList(person("L0", null, null, null)));
		h.setSet(new LinkedHashSet<String>(Arrays.asList("s0", "s1")));
		h.setMap(Collections.singletonMap("k", person("M", null, null, null)));

		// apply binds the getter to h, and the paths below are read from that bean.
		DefaultPropertyGetter g = new DefaultPropertyGetter().apply(h);
		// Path syntax: a dot steps into a property, [n] indexes arrays, lists and sets (sets in
		// iteration order), and (key) looks up a map.
		assertEquals("Rome", g.getProperty("person.city"));
		assertEquals("A1", g.getProperty("array[1].name"));
		// An index past the end of the two-element array gives null, not an exception.
		assertNull(g.getProperty("array[5].name"));
		assertEquals("L0", g.getProperty("list[0].name"));
		assertEquals("s1", g.getProperty("set[1]"));
		assertEquals("M", g.getProperty("map(k).name"));
		// getPropertySimple reads one property and returns the very object held by the bean.
		assertSame(h.getPerson(), g.getPropertySimple("person"));

		// A null result is cached too, and isCachedAsNull tells it apart from a path that is not
		// cached.
		assertNull(g.getProperty("person.nick"));
		assertTrue(g.isCachedAsNull("person.nick"));
		// Changing the bean does not change a cached path: "Rome" keeps coming back until
		// removeCacheItem drops that entry.
		h.getPerson().setCity("Oslo");
		assertEquals("Rome", g.getProperty("person.city"));
		g.removeCacheItem("person.city");
		assertEquals("Oslo", g.getProperty("person.city"));
		// Applying another bean clears the cache. The new Holder has no person, so person.city
		// then reads as null.
		g.apply(new Holder());
		assertFalse(g.isCached("person.city"));
		assertNull(g.getProperty("person.city"));

		// A property that Person lacks is an error, unlike a null link along the path, which reads
		// as null.
		try {
			g.apply(h).getProperty("person.street");
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
