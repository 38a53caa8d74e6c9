// Stand-in for SQLCipher for Android (used by greenDAO's encrypted database): the cursor type,
// an android.database.Cursor.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
