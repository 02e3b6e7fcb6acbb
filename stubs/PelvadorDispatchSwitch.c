/*
 * Stand-in for the native dispatch switch library PelvadorDispatchSwitch: it keeps the switch's
 * state and answers the delegate from the calls' input; it fetches nothing over the network.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define JNI(type, name, ...) \
    JNIEXPORT type JNICALL Java_com_pelvador_dispatchswitch_DispatchSwitch_##name(JNIEnv *env, jobject obj, ##__VA_ARGS__)
#define SWITCH_OR_RETURN Switch *s = get(env, obj); if (s == NULL) return
#define STRING "Ljava/lang/String;"
#define STR(chars) (*env)->NewStringUTF(env, chars)

typedef struct {
    jobject delegate;
    jint model, event, playing;
    char *url, *original_url, *message; /* message: NULL when no play event is pending */
} Switch;

static void set(JNIEnv *env, jobject obj, const char *name, jlong value) {
    (*env)->SetLongField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "J"), value);
}

static Switch *get(JNIEnv *env, jobject obj) {
    jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), "mNativeObject", "J");
    jlong address = (*env)->GetLongField(env, obj, id);
    return address == -1 ? NULL : (Switch *)address;
}

/* A Java string as a new C string, "" for null. */
static char *copy(JNIEnv *env, jstring s) {
    if (s == NULL) return strdup("");
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *result = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return result;
}

static void replace(char **field, char *value) {
    free(*field);
    *field = value;
}

static jobject call(JNIEnv *env, Switch *s, const char *name, const char *signature, ...) {
    if (s->delegate == NULL) return NULL;
    jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, s->delegate), name, signature);
    jobject result = NULL;
    va_list args;
    va_start(args, signature);
    if (signature[strlen(signature) - 1] == 'V') (*env)->CallVoidMethodV(env, s->delegate, method, args);
    else result = (*env)->CallObjectMethodV(env, s->delegate, method, args);
    va_end(args);
    return result;
}

JNI(void, NewDispatchSwitch) {
    set(env, obj, "mNativeObject", (jlong)calloc(1, sizeof(Switch)));
}

JNI(void, Reset) {
    SWITCH_OR_RETURN;
    s->playing = 0;
    replace(&s->url, NULL);
    replace(&s->original_url, NULL);
    replace(&s->message, NULL);
}

JNI(void, DeleteDispatchSwitch) {
    SWITCH_OR_RETURN;
    Java_com_pelvador_dispatchswitch_DispatchSwitch_Reset(env, obj);
    (*env)->DeleteGlobalRef(env, s->delegate);
    free(s);
    set(env, obj, "mNativeObject", -1);
    set(env, obj, "mNativeDelegateObject", -1);
}

JNI(void, SetDelegate, jobject delegate) {
    SWITCH_OR_RETURN;
    (*env)->DeleteGlobalRef(env, s->delegate);
    s->delegate = (*env)->NewGlobalRef(env, delegate);
    set(env, obj, "mNativeDelegateObject", (jlong)s->delegate);
}

JNI(void, Init, jint model) {
    SWITCH_OR_RETURN;
    s->model = model;
}

static jint start(JNIEnv *env, jobject obj, jstring cur_url, jstring default_urls) {
    SWITCH_OR_RETURN -1;
    char *defaults = copy(env, default_urls), *url = copy(env, cur_url);
    if (*defaults == '\0') replace(&defaults, copy(env, call(env, s, "GetDefaultPlayUrls", "()" STRING)));
    if (*url == '\0') replace(&url, strndup(defaults, strcspn(defaults, ",")));
    jint result = *url == '\0' ? -1 : 0;
    if (result == 0) {
        s->playing = 1;
        replace(&s->url, strdup(url));
        call(env, s, "OnStartWithUrl", "(" STRING STRING ")V", STR(url), STR(defaults));
    }
    free(url);
    free(defaults);
    return result;
}

JNI(jint, Start__Ljava_lang_String_2Ljava_lang_String_2, jstring dispatch_url, jstring default_urls) {
    return start(env, obj, NULL, default_urls);
}

JNI(jint, Start__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2, jstring cur_url, jstring default_url,
    jstring dispatch_url) {
    return start(env, obj, cur_url, default_url);
}

JNI(void, Stop) {
    SWITCH_OR_RETURN;
    if (s->playing) call(env, s, "OnStopPlay", "()V");
    s->playing = 0;
}

JNI(void, SetPlayEvent, jint event, jstring message) {
    SWITCH_OR_RETURN;
    s->event = event;
    replace(&s->message, copy(env, message));
}

JNI(void, PushMsgInfo) {
    SWITCH_OR_RETURN;
    if (s->message != NULL) call(env, s, "OnPlayEvent", "(I" STRING ")V", s->event, STR(s->message));
    replace(&s->message, NULL);
}

JNI(jint, SetDispatchData, jstring body) {
    SWITCH_OR_RETURN -1;
    char *text = copy(env, body), *resolutions = calloc(strlen(text) + 1, 1), *original = NULL, *rest;
    jint pairs = 0;
    for (char *line = strtok_r(text, "\n", &rest); line != NULL; line = strtok_r(NULL, "\n", &rest)) {
        char *url = strchr(line, ' ');
        if (url == NULL) continue;
        *url++ = '\0';
        strcat(strcat(resolutions, pairs++ > 0 ? "," : ""), line);
        if (original == NULL) original = url;
    }
    if (pairs > 0) {
        replace(&s->original_url, strdup(original));
        call(env, s, "OnSupportResolutions", "(" STRING ")V", STR(resolutions));
        if (s->model == 0 && s->playing && strcmp(original, s->url) != 0) {
            replace(&s->url, strdup(original));
            call(env, s, "OnDispatchWithUrl", "(" STRING ")V", STR(original));
        }
    }
    free(text);
    free(resolutions);
    return pairs > 0 ? pairs : -1;
}

JNI(jstring, GetOriginalUrl) {
    SWITCH_OR_RETURN NULL;
    return s->original_url == NULL ? NULL : STR(s->original_url);
}
