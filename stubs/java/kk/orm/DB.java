/*
 * Stand-in for the outside ORM library kk.orm (served by no registry): a small ORM over Android's
 * SQLite with only the calls the app makes.
 */
package kk.orm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 本地数据库(单例)。
 * <p>
 * One table per entity class, named after the class. One column per field, named after the field:
 * String as TEXT, boolean as INTEGER (0 or 1). Fields of other types and static or transient fields
 * are not stored. Each table has an implicit row id
 * ({@code _id}) that no field maps to, and rows come back in insertion order. A table is created
 * the first time its class is used. Values go in as SQL parameters; the where-texts the caller
 * passes are used as given (without the WHERE keyword; an empty text means every row). Every call
 * is synchronized, so the app may call from several threads.
 */
public class DB {

	private static final String DB_NAME = "kk_orm.db";
	/** 隐含的行号列 */
	private static final String ID = "_id";

	private static DB instance = null;

	private final Context context;
	private final SQLiteDatabase db;
	/** 已建表的类 */
	private final Set<Class<?>> tables = new HashSet<Class<?>>();
	/** 每个类存储的字段 */
	private final Map<Class<?>, List<Field>> columns = new HashMap<Class<?>, List<Field>>();

	private DB(Context context) {
		this.context = context;
		this.db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	/**
	 * 获取实例。Keeps the application context, so an Activity or a Fragment's activity may be passed.
	 */
	public static synchronized DB getInstance(Context ctx) {
		Context app = ctx.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new DB(app);
		}
		return instance;
	}

	/** 保存一条记录 */
	public synchronized void save(Object entity) {
		Class<?> cls = entity.getClass();
		List<Field> fields = checkTable(cls);
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		Object[] args = new Object[fields.size()];
		for (int i = 0; i < fields.size(); i++) {
			if (i > 0) {
				names.append(",");
				marks.append(",");
			}
			names.append(quote(fields.get(i).getName()));
			marks.append("?");
			args[i] = readField(fields.get(i), entity);
		}
		db.execSQL("INSERT INTO " + quote(tableName(cls)) + " (" + names + ") VALUES (" + marks + ")", args);
	}

	/** 查询全部,按插入顺序 */
	public synchronized <T> List<T> findAll(Class<T> cls) {
		return query(cls, null, false);
	}

	/**
	 * 按条件查询。desc 为 true 时最新插入的在前,否则按插入顺序。
	 */
	public synchronized <T> List<T> findAllByWhere(Class<T> cls, String where, boolean desc) {
		return query(cls, where, desc);
	}

	/** 删除该类的全部记录 */
	public synchronized void deleteAll(Class<?> cls) {
		checkTable(cls);
		db.execSQL("DELETE FROM " + quote(tableName(cls)));
	}

	/** 按条件删除 */
	public synchronized void deleteByWhere(Class<?> cls, String where) {
		checkTable(cls);
		db.execSQL("DELETE FROM " + quote(tableName(cls)) + whereClause(where));
	}

	/** 用 entity 的全部字段更新符合条件的记录 */
	public synchronized void update(Object entity, String where) {
		Class<?> cls = entity.getClass();
		List<Field> fields = checkTable(cls);
		StringBuilder sets = new StringBuilder();
		Object[] args = new Object[fields.size()];
		for (int i = 0; i < fields.size(); i++) {
			if (i > 0) {
				sets.append(",");
			}
			sets.append(quote(fields.get(i).getName())).append("=?");
			args[i] = readField(fields.get(i), entity);
		}
		db.execSQL("UPDATE " + quote(tableName(cls)) + " SET " + sets + whereClause(where), args);
	}

	private <T> List<T> query(Class<T> cls, String where, boolean desc) {
		List<Field> fields = checkTable(cls);
		StringBuilder sql = new StringBuilder("SELECT ").append(quote(ID));
		for (Field f : fields) {
			sql.append(",").append(quote(f.getName()));
		}
		sql.append(" FROM ").append(quote(tableName(cls))).append(whereClause(where));
		sql.append(" ORDER BY ").append(quote(ID)).append(desc ? " DESC" : " ASC");
		List<T> list = new ArrayList<T>();
		Cursor c = db.rawQuery(sql.toString(), null);
		try {
			while (c.moveToNext()) {
				T entity = newInstance(cls);
				for (int i = 0; i < fields.size(); i++) {
					writeField(fields.get(i), entity, c, i + 1);
				}
				list.add(entity);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** 第一次用到该类时建表,返回存储的字段 */
	private List<Field> checkTable(Class<?> cls) {
		List<Field> fields = fieldsOf(cls);
		if (!tables.contains(cls)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
			sql.append(quote(tableName(cls))).append(" (").append(quote(ID)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : fields) {
				sql.append(",").append(quote(f.getName())).append(" ").append(sqlType(f.getType()));
			}
			sql.append(")");
			db.execSQL(sql.toString());
			tables.add(cls);
		}
		return fields;
	}

	/** 类及其父类中要存储的字段 */
	private List<Field> fieldsOf(Class<?> cls) {
		List<Field> fields = columns.get(cls);
		if (fields != null) {
			return fields;
		}
		fields = new ArrayList<Field>();
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || sqlType(f.getType()) == null) {
					continue;
				}
				f.setAccessible(true);
				fields.add(f);
			}
		}
		columns.put(cls, fields);
		return fields;
	}

	/** 字段类型对应的列类型;null 表示不存储 */
	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == boolean.class) {
			return "INTEGER";
		}
		return null;
	}

	private static Object readField(Field f, Object entity) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void writeField(Field f, Object entity, Cursor c, int index) {
		try {
			if (f.getType() == String.class) {
				f.set(entity, c.getString(index));
			} else {
				f.set(entity, c.getInt(index) != 0);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** 通过无参构造方法创建实体 */
	private static <T> T newInstance(Class<T> cls) {
		try {
			Constructor<T> constructor = cls.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("no usable no-arg constructor in " + cls.getName(), e);
		}
	}

	private static String tableName(Class<?> cls) {
		return cls.getSimpleName();
	}

	private static String whereClause(String where) {
		if (where == null || where.trim().length() == 0) {
			return "";
		}
		return " WHERE " + where;
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}
}
