/*
 * Stand-in for the native WMI client library of the web server (not part of the product): the JNI
 * method DiscoveryVMNodeList.getWMIInfo(account, password, node, namespace, query) sends its four
 * lines (account, password, namespace, query) to TCP 2179 of the node, where the stand-in Hyper-V
 * host (stubs/bmc, standin/vmhost/HyperV.java) answers, and returns that answer. "Invalid parameters." for a
 * missing argument; an NTSTATUS line when the node can't be reached.
 * 002_zalberex's build compiles it into target/classes/resources/so (gcc, the JDK's jni.h).
 */
#include <jni.h>
#include <netdb.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

static jstring query(JNIEnv *env, const char *node, const char *request)
{
    struct addrinfo hints = {0}, *ai;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(node, "2179", &hints, &ai) != 0)
        return (*env)->NewStringUTF(env, "NTSTATUS: NT_STATUS_BAD_NETWORK_NAME - unknown node");
    int fd = socket(ai->ai_family, SOCK_STREAM, 0);
    struct timeval timeout = {30, 0};
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &timeout, sizeof timeout);
    int ok = fd >= 0 && connect(fd, ai->ai_addr, ai->ai_addrlen) == 0;
    freeaddrinfo(ai);
    if (!ok || write(fd, request, strlen(request)) != (ssize_t) strlen(request)) {
        if (fd >= 0)
            close(fd);
        return (*env)->NewStringUTF(env, "NTSTATUS: NT_STATUS_HOST_UNREACHABLE - no answer from the node");
    }
    size_t size = 0, cap = 4096;
    char *answer = malloc(cap);
    ssize_t n;
    while (answer && (n = read(fd, answer + size, cap - size - 1)) > 0) {
        size += n;
        if (cap - size < 1024)
            answer = realloc(answer, cap *= 2);
    }
    close(fd);
    if (!answer)
        return NULL;
    answer[size] = '\0';
    jstring result = (*env)->NewStringUTF(env, answer);
    free(answer);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_zalberex_service_thread_DiscoveryVMNodeList_getWMIInfo(JNIEnv *env, jobject self,
        jstring account, jstring password, jstring node, jstring ns, jstring wql)
{
    jstring args[5] = {account, password, node, ns, wql};
    const char *v[5] = {0};
    jstring result = NULL;
    int i, missing = 0;
    for (i = 0; i < 5; i++)
        if (args[i] == NULL || (v[i] = (*env)->GetStringUTFChars(env, args[i], NULL)) == NULL || v[i][0] == '\0')
            missing = 1;
    if (missing) {
        result = (*env)->NewStringUTF(env, "Invalid parameters.");
    } else {
        size_t len = strlen(v[0]) + strlen(v[1]) + strlen(v[3]) + strlen(v[4]) + 5;
        char *request = malloc(len);
        if (request) {
            snprintf(request, len, "%s\n%s\n%s\n%s\n", v[0], v[1], v[3], v[4]);
            result = query(env, v[2], request);
            free(request);
        }
    }
    for (i = 0; i < 5; i++)
        if (v[i])
            (*env)->ReleaseStringUTFChars(env, args[i], v[i]);
    return result;
}
