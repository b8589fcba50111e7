package camera.scanner.v3.utils;

/**
 * Would pick a file's icon. Every adapter is given null and none asks it anything, so it has no
 * members.
 */
public class FileIconResolver {
}
