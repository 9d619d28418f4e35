// Stand-in for the billing library's transaction details (decompiled name h).
package c.a.a.a.a;

public class h {
}
