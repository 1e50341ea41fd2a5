/*
 * Demo in which main parses a JSON argument array and passes it, with a PersonService and the
 * method name render, to ReflectUtil.invokeMethod. It then prints the envelope that comes back.
 * The argument object is built into the nested Person, which render writes back out through
 * BasePOJO.toJSONString.
 */
package example;

import jj.lib.pojo.BasePOJO;

import org.json.JSONArray;
import org.json.util.ReflectUtil;

/**
 * Calls a service method by name with a JSON argument array and prints the envelope it gives.
 * The first argument, when given, is the JSON argument array.
 */
public class Example {
	public static class Person extends BasePOJO {
		private String name;
		private int age;
		private java.sql.Date birthday;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public java.sql.Date getBirthday() {
			return birthday;
		}

		public void setBirthday(java.sql.Date birthday) {
			this.birthday = birthday;
		}
	}

	public static class PersonService {
		public String render(Person person) {
			return person.toJSONString(person);
		}
	}

	public static void main(String[] args) throws Exception {
		// With no command-line argument, a one-element array holding a single person object is
		// used.
		String params = args.length > 0 ? args[0]
				: "[{\"name\":\"Ann\",\"age\":7,\"birthday\":\"2001-02-03\"}]";
		System.out.println(ReflectUtil.invokeMethod(new PersonService(), "render",
				new JSONArray(params)));
	}
}
