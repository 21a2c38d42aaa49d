/* Stand-in for dhroid's net.NetEncrypt (the dhroid library is not served by any registry): the
 * application only binds it in IocContainer, nothing calls it. */
package net.duohuo.dhroid.net;

public class NetEncrypt {
}
