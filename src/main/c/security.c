/* libsecurity: native side of com.elrivia.service.security.NativeSecurity. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

/* A process is tampered with when a tracer (debugger, injector) is attached to it. */
JNIEXPORT jboolean JNICALL
Java_com_elrivia_service_security_NativeSecurity_isTampered(JNIEnv *env, jclass cls) {
    FILE *f = fopen("/proc/self/status", "r");
    char line[256];
    int tracer = 0;
    if (f == NULL) return JNI_FALSE;
    while (fgets(line, sizeof line, f) != NULL) {
        if (strncmp(line, "TracerPid:", 10) == 0) {
            sscanf(line + 10, "%d", &tracer);
            break;
        }
    }
    fclose(f);
    return tracer != 0 ? JNI_TRUE : JNI_FALSE;
}
